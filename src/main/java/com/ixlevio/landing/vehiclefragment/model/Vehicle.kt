/*
 * Holds one vehicle's identity, status and last known position. movementStatus, location and
 * todayReport are vars, so updates land in place, while the icon changes only through
 * setVehicleIcon.
 */
package com.ixlevio.landing.vehiclefragment.model

import com.google.android.gms.maps.model.LatLng
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail

/**
 * A vehicle as the app's sync stores it in VehicleRepository.
 */
class Vehicle(
    val uniqueId: Long,
    val vehicleNumber: String?,
    val isGpsInstalled: Boolean = true,
    val expiryTime: Long = Long.MAX_VALUE,
    val vehiclePermissions: Long? = null,
    var movementStatus: Int = 1,
    val isUsesImmobilization: Boolean = false,
    var location: Location? = null,
    var todayReport: TodayReport? = null
) {
    private var icon: VehicleIconDetail? = null

    val vehicleIcon: VehicleIconDetail?
        get() = icon

    fun setVehicleIcon(icon: VehicleIconDetail?) {
        this.icon = icon
    }

    /**
     * expiryTime is in epoch milliseconds and compared with the clock; the default Long.MAX_VALUE
     * never expires, and a time equal to now already counts as expired.
     */
    fun isExpired(): Boolean = expiryTime <= System.currentTimeMillis()
}

class Location(
    val latLng: LatLng?,
    val address: String?,
    val orientation: Float? = null,
    val speed: Int? = null,
    val updatedAt: Long = 0L
)
