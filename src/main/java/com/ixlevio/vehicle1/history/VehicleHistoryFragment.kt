package com.ixlevio.vehicle1.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlevio.R
import com.ixlevio.common.base.BaseFragment
import com.ixlevio.data.vehicle.repository.VehicleRepository

/**
 * The History tab: the vehicle's run today and where it was last seen.
 */
class VehicleHistoryFragment : BaseFragment() {
    private lateinit var rootView: View
    private var historyText: TextView? = null
    private var vehicleId: Long? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.vehicle_history_fragment, container, false)
        historyText = rootView.findViewById(R.id.vehicle_history_text)
        return setupUI(inflater, container, R.layout.vehicle_history_fragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        historyText = null
    }

    override fun onVehicleChanged(vehicleId: Long, bool: Boolean) {
        this.vehicleId = vehicleId
        refreshHistory()
    }

    /** Reads the vehicle again from the repository and shows its history. */
    fun refreshHistory() {
        historyText?.text = historyOf(vehicleId)
    }

    private fun historyOf(id: Long?): String {
        val vehicle = VehicleRepository.getInstance().getVehicle(id)
        val report = vehicle?.todayReport ?: return getString(R.string.vehicle_history_empty)
        val today = getString(
            R.string.vehicle_history_today,
            report.distanceKm,
            report.runningMinutes,
            report.stoppedMinutes
        )
        val address = vehicle.location?.address ?: return today
        return today + "\n" + getString(R.string.vehicle_history_last_seen, address)
    }

    override fun getBindingRootView(): View = rootView

    override fun getScreenKey(): String = "History"

    override fun getScreenName(): String = "Performance"
}
