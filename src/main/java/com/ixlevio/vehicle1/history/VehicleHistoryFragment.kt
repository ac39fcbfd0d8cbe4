/*
 * Shows one text for the selected vehicle. The text is rebuilt from VehicleRepository whenever the
 * base fragment reports a vehicle change or refreshHistory is called.
 */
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
    private lateinit var historyText: TextView
    private var vehicleId: Long? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        historyText = inflater.inflate(R.layout.vehicle_history_fragment, container, false) as TextView
        return setupUI(inflater, container, R.layout.vehicle_history_fragment)
    }

    /**
     * The id is stored before refreshing, so the repository lookup uses the new vehicle.
     */
    override fun onVehicleChanged(vehicleId: Long, bool: Boolean) {
        this.vehicleId = vehicleId
        refreshHistory()
    }

    /** Reads the vehicle again from the repository and shows its history. */
    fun refreshHistory() {
        // Returns before the view exists, which also keeps the lateinit historyText from being
        // read before onCreateView sets it. The stored id still applies at the next refresh.
        if (view == null) return
        val vehicle = VehicleRepository.getInstance().getVehicle(vehicleId)
        val report = vehicle?.todayReport
        // A missing vehicle and a vehicle without a report both show the empty text.
        if (report == null) {
            historyText.setText(R.string.vehicle_history_empty)
            return
        }
        // Distance, running minutes and stopped minutes go in as raw numbers, with no hours split.
        val today = getString(
            R.string.vehicle_history_today, report.distanceKm, report.runningMinutes, report.stoppedMinutes
        )
        val address = vehicle.location?.address
        // The last-seen line is appended on a new line only when the location has an address.
        historyText.text =
            if (address == null) today else today + "\n" + getString(R.string.vehicle_history_last_seen, address)
    }

    override fun getBindingRootView(): View = historyText

    override fun getScreenKey(): String = "History"

    override fun getScreenName(): String = "Performance"
}
