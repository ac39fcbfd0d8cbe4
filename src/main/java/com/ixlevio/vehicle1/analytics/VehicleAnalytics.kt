/*
 * Logs vehicle analytics events to the Android debug log under the tag VehicleAnalytics.
 */
package com.ixlevio.vehicle1.analytics

import android.util.Log
import com.ixlevio.core.analytics.AnalyticsParams

object VehicleAnalytics {
    fun trackEvent(event: String, screen: String, params: AnalyticsParams) {
        Log.d("VehicleAnalytics", "$event on $screen $params")
    }
}
