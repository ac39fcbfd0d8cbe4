/*
 * Writes each analytics event's properties to the Android debug log.
 */
package com.ixlevio.analytics.tracker

import android.util.Log
import com.ixlevio.core.analytics.AnalyticsParams

object AnalyticsTracker {
    fun track(params: AnalyticsParams) {
        Log.d("AnalyticsTracker", params.toString())
    }
}
