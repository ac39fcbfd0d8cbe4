/*
 * Binds the live passbook block inside the location bottom sheet and exposes its title, opened and
 * entries text views.
 */
package com.ixlevio.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class LivePassbookBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val livePassbookEntries: TextView,
    @JvmField val livePassbookOpened: TextView,
    @JvmField val livePassbookTitle: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Reached through LiveViewBottomsheetBinding, which passes in the view found by
         * layout_item_vehicle_passbook. That view's root must be a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): LivePassbookBinding = LivePassbookBinding(
            rootView as LinearLayout,
            rootView.requireViewById(R.id.live_passbook_entries),
            rootView.requireViewById(R.id.live_passbook_opened),
            rootView.requireViewById(R.id.live_passbook_title)
        )
    }
}
