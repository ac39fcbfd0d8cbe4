package com.ixlevio.core.utils

import com.ixlevio.core.App

object DeviceUtils {
    /** A tablet has a smallest width of at least 600dp. */
    fun isTablet(): Boolean = App.context.resources.configuration.smallestScreenWidthDp >= 600
}
