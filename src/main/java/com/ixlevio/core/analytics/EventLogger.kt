/*
 * Writes each event name to the Android debug log under EventLogger.
 */
package com.ixlevio.core.analytics

import android.util.Log

object EventLogger {
    fun logEvent(event: String) {
        Log.d("EventLogger", event)
    }
}
