package com.ixlevio.permission

/**
 * A vehicle's permissions are a bit mask; each type is one bit of it.
 */
enum class PermissionType(val bit: Long) {
    TRACKING_PERMISSION(1L),
    DETAILS_PERMISSION(2L),
    IMMOBILIZE_PERMISSION(4L)
}
