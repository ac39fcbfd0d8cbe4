/*
 * Starts the reports screen through an implicit intent with the REPORT action, passing the vehicle
 * id and card type as extras. It keeps no state between calls.
 */
package com.ixlevio.feature.navigator

import android.app.Activity
import android.content.Intent
import javax.inject.Inject

/**
 * Opens the reports screen for a vehicle and a report card type.
 */
class ReportsNavigator @Inject constructor() {
    fun openReport(activity: Activity, vehicleId: Long, cardType: Int) {
        // startActivity throws ActivityNotFoundException if no activity handles the REPORT action.
        activity.startActivity(
            Intent(REPORT)
                .putExtra(EXTRA_VEHICLE_ID, vehicleId)
                .putExtra(EXTRA_CARD_TYPE, cardType)
        )
    }

    companion object {
        const val REPORT = "com.ixlevio.REPORT"
        const val EXTRA_VEHICLE_ID = "vehicle_id"
        const val EXTRA_CARD_TYPE = "card_type"
    }
}
