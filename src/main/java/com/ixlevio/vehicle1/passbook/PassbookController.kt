package com.ixlevio.vehicle1.passbook

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixlevio.R
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.databinding.LivePassbookBinding

/**
 * The passbook section: the latest entry while the sheet is collapsed, every entry once expanded.
 */
class PassbookController(
    private var vehicleId: Long,
    private val binding: LivePassbookBinding,
    private var mode: Mode
) : LifecycleEventObserver {

    enum class Mode(val title: Int) {
        LIVE_DATA(R.string.live_passbook_title)
    }

    class Entry(val title: String, val amount: Double)

    private var expanded = false

    fun loadPassbook(vehicleId: Long, mode: Mode) {
        this.vehicleId = vehicleId
        this.mode = mode
        render()
    }

    /** time (timeMillis formatted) is shown as when the passbook was last opened. */
    fun onBottomSheetExpanded(expanded: Boolean, time: String, timeMillis: Long) {
        if (expanded) {
            binding.livePassbookOpened.text = binding.root.context.getString(R.string.live_passbook_opened, time)
            ViewUtils.show(binding.livePassbookOpened)
        }
        setBottomSheetExpanded(expanded)
    }

    fun setBottomSheetExpanded(expanded: Boolean) {
        this.expanded = expanded
        render()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) render()
    }

    private fun render() {
        val context = binding.root.context
        binding.livePassbookTitle.setText(mode.title)
        val list = entries[vehicleId].orEmpty().let { if (expanded) it else it.take(1) }
        binding.livePassbookEntries.text = if (list.isEmpty()) context.getString(R.string.live_passbook_empty)
        else list.joinToString("\n") { context.getString(R.string.live_passbook_entry, it.title, it.amount) }
    }

    companion object {
        /** Passbook entries by vehicle id, newest first, as the app's sync stores them. */
        val entries = HashMap<Long, List<Entry>>()
    }
}
