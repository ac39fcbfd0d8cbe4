/*
 * Callback for a newly picked filter, given the filter's id.
 */
package com.ixlevio.landing.landingdashboard.listener

interface FilterChangeListener {
    fun onFilterChanged(tabId: Int)
}
