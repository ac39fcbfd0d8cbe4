package com.ixlevio.vehicle1.events

/**
 * Carries the vehicle's VehicleDetails once its icon and details are loaded.
 */
class VehicleIconDetailsEvent(val message: String?, val `object`: Any? = null)
