/*
 * A vehicle's run today: kilometres driven, minutes running and minutes stopped.
 */
package com.ixlevio.landing.vehiclefragment.model

class TodayReport(val distanceKm: Double, val runningMinutes: Int, val stoppedMinutes: Int)
