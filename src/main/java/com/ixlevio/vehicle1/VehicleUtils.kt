/*
 * The vehicle number serves as both its display label and its analytics value.
 */
package com.ixlevio.vehicle1

import com.ixlevio.landing.vehiclefragment.model.Vehicle

object VehicleUtils {
    fun getVehicleLabel(vehicle: Vehicle): String? = vehicle.vehicleNumber

    fun getAnalyticsValue(vehicle: Vehicle): String? = getVehicleLabel(vehicle)
}
