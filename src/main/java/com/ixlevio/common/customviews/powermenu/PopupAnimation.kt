package com.ixlevio.common.customviews.powermenu

/**
 * How the menu popup appears; style is a window animation style.
 */
enum class PopupAnimation(val style: Int) {
    SHOWUP_TOP_RIGHT(android.R.style.Animation_Dialog)
}
