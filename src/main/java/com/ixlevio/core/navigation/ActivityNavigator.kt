/*
 * Starts screens by building an implicit Intent from an action constant in the companion,
 * attaching extras under the shared EXTRA_ keys and calling startActivity on the given context or
 * activity. openDeeplink and openDialer instead use the standard ACTION_VIEW and ACTION_DIAL with
 * a parsed URI. The class keeps no state, so any instance behaves the same.
 */
package com.ixlevio.core.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixlevio.vehicle1.eta.model.LocoPlace
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail
import com.ixlevio.vehicle1.model.VehicleDetails
import javax.inject.Inject

/**
 * Starts the app's other screens. Each screen is named by its Intent action.
 */
class ActivityNavigator @Inject constructor() {

    fun openDeeplink(context: Context, deepLink: String) {
        // Throws ActivityNotFoundException when nothing handles the link's URI.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))
    }

    fun openKyc(activity: Activity, kycStatus: String) {
        activity.startActivity(Intent(KYC).putExtra(EXTRA_KYC_STATUS, kycStatus))
    }

    fun openDialer(activity: Activity, phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun openBuyFastag(context: Context, source: String?) {
        context.startActivity(Intent(BUY_FASTAG).putExtra(EXTRA_SOURCE, source))
    }

    fun openReportIssue(context: Context?, vehicleId: Long?) {
        // A null context starts nothing. A null vehicleId is put as a null Serializable extra, so
        // getLongExtra reads its default.
        context?.startActivity(Intent(REPORT_ISSUE).putExtra(EXTRA_VEHICLE_ID, vehicleId))
    }

    fun openVehicleDetail(activity: Activity, details: VehicleDetails?, vehicleId: Long?) {
        activity.startActivity(
            Intent(VEHICLE_DETAILS).putExtra(EXTRA_DETAILS, details).putExtra(EXTRA_VEHICLE_ID, vehicleId)
        )
    }

    fun openEtaScreen(activity: Activity, vehicleId: Long, place: LocoPlace, icon: VehicleIconDetail?) {
        activity.startActivity(
            Intent(ETA).putExtra(EXTRA_VEHICLE_ID, vehicleId).putExtra(EXTRA_PLACE, place)
                .putExtra(EXTRA_ICON, icon)
        )
    }

    fun openSensorInfo(activity: Activity, vehicleId: Long) {
        activity.startActivity(Intent(SENSOR_INFO).putExtra(EXTRA_VEHICLE_ID, vehicleId))
    }

    fun openCardDetail(activity: Activity, cardId: Long?) {
        activity.startActivity(Intent(CARD_DETAIL).putExtra(EXTRA_CARD_ID, cardId))
    }

    companion object {
        const val KYC = "com.ixlevio.KYC"
        const val BUY_FASTAG = "com.ixlevio.BUY_FASTAG"
        const val REPORT_ISSUE = "com.ixlevio.REPORT_ISSUE"
        const val VEHICLE_DETAILS = "com.ixlevio.VEHICLE_DETAILS"
        const val ETA = "com.ixlevio.ETA"
        const val SENSOR_INFO = "com.ixlevio.SENSOR_INFO"
        const val CARD_DETAIL = "com.ixlevio.CARD_DETAIL"
        /**
         * Extra keys shared with the screens that read them; vehicle_id is used by four of the
         * methods.
         */
        const val EXTRA_VEHICLE_ID = "vehicle_id"
        const val EXTRA_KYC_STATUS = "kyc_status"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_PLACE = "place"
        const val EXTRA_ICON = "vehicle_icon"
        const val EXTRA_DETAILS = "vehicle_details"
        const val EXTRA_CARD_ID = "card_id"
    }
}
