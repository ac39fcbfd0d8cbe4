package com.ixlevio.deeplink

import android.content.Intent
import com.ixlevio.R
import com.ixlevio.core.App
import org.greenrobot.eventbus.EventBus

/**
 * Routes app links on the app's deep-link host to the vehicle detail screen.
 */
object DeepLinkHandler {
    const val VEHICLE_DETAIL = "vehicle_detail"

    fun processIntent(intent: Intent) {
        val uri = intent.data ?: return
        if (uri.host?.contains(App.context.getString(R.string.ixlevio_deeplink_host)) == true) {
            EventBus.getDefault().post(DeepLinkEvent(VEHICLE_DETAIL, uri))
        }
    }
}
