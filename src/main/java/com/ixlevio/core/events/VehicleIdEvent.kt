package com.ixlevio.core.events

/**
 * Posted when the user switches vehicle; screenKey is the screen open at that moment.
 */
class VehicleIdEvent(val screenKey: String)
