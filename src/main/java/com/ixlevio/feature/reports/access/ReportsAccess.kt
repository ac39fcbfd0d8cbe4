package com.ixlevio.feature.reports.access

/**
 * Whether the account may see reports. Set by whoever loads the account (the sync, a test).
 */
object ReportsAccess {
    var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled
}
