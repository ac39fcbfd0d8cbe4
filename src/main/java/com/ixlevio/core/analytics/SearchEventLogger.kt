/*
 * Logs a search click with its screen name to the debug log.
 */
package com.ixlevio.core.analytics

import android.util.Log

object SearchEventLogger {
    fun logSearchClicked(screen: String) {
        Log.d("SearchEventLogger", "search_clicked: $screen")
    }
}
