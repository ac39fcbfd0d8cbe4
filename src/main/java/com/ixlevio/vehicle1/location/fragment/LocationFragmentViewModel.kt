/*
 * Keeps the vehicle id and the Resources from the last changeVehicleId. load copies one repository
 * Vehicle into separate LiveData fields for the fragment to observe. onRestart reuses those
 * Resources and does nothing until changeVehicleId has run once. Status codes map to text and
 * colours through the companion functions, which share the same codes.
 */
package com.ixlevio.vehicle1.location.fragment

import android.content.res.Resources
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
 * Live data of one vehicle, read from VehicleRepository on changeVehicleId and again on onRestart.
 */
class LocationFragmentViewModel(vehicleId: Long) : ViewModel() {

    /**
     * Starts from the constructor id; only changeVehicleId replaces it.
     */
    var vehicleId: Long? = vehicleId
        private set
    /**
     * The last repository read; it becomes null after a load that finds nothing.
     */
    var vehicle: Vehicle? = null
        private set

    /**
     * Each get() builds a new SharedPrefs.
     */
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
    /**
     * True only while changeVehicleId runs its synchronous load.
     */
    val isVehicleDetailInProgress = MutableLiveData<Boolean>()
    /**
     * Holds the not-found message; a later successful load does not clear it.
     */
    val singleVehicleCallThrowable = MutableLiveData<String>()
    val todayReport = MutableLiveData<TodayReport?>()
    val vehicleCTA = MutableLiveData<Vehicle?>()

    /**
     * Kept from changeVehicleId so onRestart can reload; null until then.
     */
    private var resources: Resources? = null

    fun changeVehicleId(vehicleId: Long, resources: Resources) {
        this.vehicleId = vehicleId
        this.resources = resources
        isVehicleDetailInProgress.value = true
        // On a miss only this message is posted. load returns before touching the other LiveData,
        // so they keep the previous vehicle's values.
        if (!load(resources)) {
            singleVehicleCallThrowable.value = resources.getString(R.string.live_vehicle_not_found, vehicleId)
        }
        isVehicleDetailInProgress.value = false
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    fun onStop() {}

    fun onRestart() {
        // The result is ignored, so a vehicle missing on restart posts no message.
        resources?.let { load(it) }
    }

    /** Returns false when the repository has no vehicle with this id. */
    private fun load(res: Resources): Boolean {
        // Overwrites vehicle even on a miss, so it reads null after a failed load.
        vehicle = VehicleRepository.getInstance().getVehicle(vehicleId)
        val found = vehicle ?: return false
        val location = found.location
        val status = found.movementStatus
        vehicleIconLiveData.value = found.vehicleIcon
        motionStatusLiveData.value = status
        // Text and colour come from the same status code, so an unknown code gives the unknown
        // text and the unknown colour together.
        motionStatusText.value = res.getString(statusText(status))
        motionStatusTextColor.value = ResourcesCompat.getColor(res, statusColor(status), null)
        orientationLiveData.value = location?.orientation
        // A missing location or speed shows as 0. For example, speed 42 gives UnitModel(42.0,
        // unit), whose intValueWithUnit is 42 followed by the unit string.
        speedLiveData.value = UnitModel((location?.speed ?: 0).toDouble(), res.getString(R.string.live_speed_unit))
        currentLatLng.value = location?.latLng
        // Falls back to the unavailable text when there is no location or the address is null.
        currentLocationText.value = location?.address ?: res.getString(R.string.live_location_unavailable)
        // Empty without a location; a location whose updatedAt was never set still formats its
        // default 0.
        lastUpdatedAt.value = location?.let { TimeFormatter.formatTime(it.updatedAt) } ?: ""
        todayReport.value = found.todayReport
        vehicleCTA.value = found
        return true
    }

    companion object {
        /** Motion status (1 moving, 2 stopped, 3 overspeeding, 4 idle, 5 offline, 6 needs attention) to text. */
        fun statusText(status: Int): Int = when (status) {
            1 -> R.string.live_status_moving
            2 -> R.string.live_status_stopped
            3 -> R.string.live_status_overspeeding
            4 -> R.string.live_status_idle
            5 -> R.string.live_status_offline
            6 -> R.string.live_status_attention
            else -> R.string.live_status_unknown
        }

        /**
         * Takes Int?, unlike statusText, so null falls to else and gives the unknown colour.
         */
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
