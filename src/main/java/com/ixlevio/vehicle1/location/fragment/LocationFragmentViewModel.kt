package com.ixlevio.vehicle1.location.fragment

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.ixlevio.R
import com.ixlevio.core.prefs.SharedPrefs
import com.ixlevio.core.utils.TimeFormatter
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.landing.vehiclefragment.model.TodayReport
import com.ixlevio.landing.vehiclefragment.model.Vehicle
import com.ixlevio.user.data.model.UnitModel
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail
import javax.inject.Provider

/**
 * Live data of one vehicle, read from VehicleRepository. After changeVehicleId the vehicle is
 * read again every REFRESH_INTERVAL_MS until onStop; onRestart reads it at once and goes on.
 */
class LocationFragmentViewModel(vehicleId: Long) : ViewModel() {

    var vehicleId: Long? = vehicleId
        private set
    var vehicle: Vehicle? = null
        private set

    val sharedPref: Provider<SharedPrefs> = Provider { SharedPrefs() }

    val vehicleIconLiveData = MutableLiveData<VehicleIconDetail?>()
    val motionStatusLiveData = MutableLiveData<Int?>()
    val orientationLiveData = MutableLiveData<Float?>()
    val currentLatLng = MutableLiveData<LatLng?>()
    val speedLiveData = MutableLiveData<UnitModel>()
    val currentLocationText = MutableLiveData<String>()
    val lastUpdatedAt = MutableLiveData<String>()
    val motionStatusText = MutableLiveData<String>()
    val motionStatusTextColor = MutableLiveData<Int>()
    val isVehicleDetailInProgress = MutableLiveData<Boolean>()
    val singleVehicleCallThrowable = MutableLiveData<String>()
    val todayReport = MutableLiveData<TodayReport?>()
    val vehicleCTA = MutableLiveData<Vehicle?>()

    private var resources: Resources? = null
    private val handler = Handler(Looper.getMainLooper())
    private val refresh = object : Runnable {
        override fun run() {
            resources?.let { load(it) }
            handler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    fun changeVehicleId(vehicleId: Long, resources: Resources) {
        this.vehicleId = vehicleId
        this.resources = resources
        handler.removeCallbacks(refresh)
        isVehicleDetailInProgress.value = true
        if (!load(resources)) {
            singleVehicleCallThrowable.value = resources.getString(R.string.live_vehicle_not_found, vehicleId)
        }
        isVehicleDetailInProgress.value = false
        handler.postDelayed(refresh, REFRESH_INTERVAL_MS)
    }

    fun onStop() {
        handler.removeCallbacks(refresh)
    }

    fun onRestart() {
        handler.removeCallbacks(refresh)
        refresh.run()
    }

    override fun onCleared() {
        handler.removeCallbacks(refresh)
    }

    /**
     * Returns false when the repository has no vehicle with this id.
     */
    private fun load(res: Resources): Boolean {
        val found = VehicleRepository.getInstance().getVehicle(vehicleId)
        vehicle = found
        if (found == null) return false
        val location = found.location
        val status = found.movementStatus
        vehicleIconLiveData.update(found.vehicleIcon)
        motionStatusLiveData.update(status)
        motionStatusText.update(res.getString(statusText(status)))
        motionStatusTextColor.update(ResourcesCompat.getColor(res, statusColor(status), null))
        orientationLiveData.update(location?.orientation)
        speedLiveData.update(UnitModel((location?.speed ?: 0).toDouble(), res.getString(R.string.live_speed_unit)))
        currentLatLng.update(location?.latLng)
        currentLocationText.update(location?.address ?: res.getString(R.string.live_location_unavailable))
        lastUpdatedAt.update(location?.let { TimeFormatter.formatTime(it.updatedAt) } ?: "")
        todayReport.update(found.todayReport)
        vehicleCTA.update(found)
        return true
    }

    /**
     * Posts only a changed value, so a refresh with the same data does not rebuild the screen.
     */
    private fun <T> MutableLiveData<T>.update(newValue: T) {
        if (value != newValue) value = newValue
    }

    companion object {
        const val REFRESH_INTERVAL_MS = 10_000L

        /** Motion status (1 moving, 2 stopped, 3 overspeeding, 4 idle, 5 offline, 6 needs attention) to text. */
        @StringRes
        fun statusText(status: Int?): Int = when (status) {
            1 -> R.string.live_status_moving
            2 -> R.string.live_status_stopped
            3 -> R.string.live_status_overspeeding
            4 -> R.string.live_status_idle
            5 -> R.string.live_status_offline
            6 -> R.string.live_status_attention
            else -> R.string.live_status_unknown
        }

        @ColorRes
        fun statusColor(status: Int?): Int = when (status) {
            1 -> R.color.live_status_moving
            2 -> R.color.live_status_stopped
            3 -> R.color.live_status_overspeeding
            4 -> R.color.live_status_idle
            5 -> R.color.live_status_offline
            6 -> R.color.live_status_attention
            else -> R.color.live_status_unknown
        }
    }
}
