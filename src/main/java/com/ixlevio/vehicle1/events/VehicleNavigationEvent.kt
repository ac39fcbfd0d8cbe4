package com.ixlevio.vehicle1.events

/**
 * Asks the vehicle screen to open another screen: a report (ReportCardData) or a card (its id).
 */
class VehicleNavigationEvent(val message: String?, val `object`: Any? = null)
