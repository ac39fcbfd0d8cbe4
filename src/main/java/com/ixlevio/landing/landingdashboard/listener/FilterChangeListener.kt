package com.ixlevio.landing.landingdashboard.listener

/**
 * Told when the selected filter tab changes; -1 means no tab is selected.
 */
interface FilterChangeListener {
    fun onFilterChanged(tabId: Int)
}
