package com.ixlevio.data.config

import android.util.Log

/**
 * Log gate: a priority (android.util.Log levels) is enabled when it reaches minPriority.
 */
object AppLogger {
    var minPriority: Int = Log.INFO

    fun isEnabled(priority: Int): Boolean = priority >= minPriority
}
