package com.ixlevio.tracking.event

import android.util.Log
import com.ixlevio.core.analytics.EventProperties

/**
 * Data events with properties, written to the Android log.
 */
object DataTracker {
    fun trackEvent(screen: String, key: String, properties: EventProperties) {
        Log.d("DataTracker", "screen=$screen event=$key properties=$properties")
    }
}
