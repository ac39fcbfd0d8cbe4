/*
 * Keeps analytics event names and property keys in one place. Each function returns a fixed
 * snake_case string, so callers name a key by function rather than by literal, and changing a
 * value here changes what every caller sends.
 */
package com.ixlevio.core.analytics

/**
 * Event and property names sent to analytics.
 */
object AnalyticsKeys {
    fun searchKey() = "search"
    fun historyKey() = "history"
    fun documentsKey() = "documents"
    fun reportsKey() = "reports"
    fun vehicleDetailClickKey() = "vehicle_detail_click"
    fun reportIssueClickKey() = "report_issue_click"
    fun sensorInfoClickKey() = "sensor_info_click"
    fun vehiclePropertyKey() = "vehicle"
    fun vehicleMarkerClicked() = "vehicle_marker_clicked"
    fun vehicleNumber() = "vehicle_number"
    fun recenterClicked() = "recenter_clicked"
    fun isMapExpanded() = "is_map_expanded"
    fun reportIssue() = "report_issue"
    fun bottomSheetExpanded() = "bottom_sheet_expanded"
    fun bottomSheetCollapsed() = "bottom_sheet_collapsed"
    fun mapSizeToggled() = "map_size_toggled"
    fun bottomSheetTimeSpent() = "bottom_sheet_time_spent"
    fun timeSpent() = "time_spent"
}
