/*
 * Writes screen events, overflow-menu clicks and time spent to the debug log as key=value text; a
 * null screen, tab or source prints as null.
 */
package com.ixlevio.core.analytics

import android.util.Log

/**
 * Screen analytics, written to the Android log.
 */
object ScreenTracker {
    private const val TAG = "ScreenTracker"

    fun track(screen: String?, key: String?) {
        Log.d(TAG, "screen=$screen event=$key")
    }

    fun trackOverflowMenuClick(screen: String) {
        Log.d(TAG, "screen=$screen event=overflow_menu_click")
    }

    fun trackScreenTime(screen: String?, tab: String?, source: String?, millis: Long) {
        Log.d(TAG, "screen=$screen tab=$tab source=$source time_ms=$millis")
    }
}
