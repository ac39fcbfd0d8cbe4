/*
 * Converts dp to whole pixels with the app context, rounding to the nearest.
 */
package com.ixlevio.core.utils

import com.ixlevio.core.App
import kotlin.math.roundToInt

object DensityUtils {
    fun dpToPx(dp: Float): Int = DimensionUtils.dpToPx(dp, App.context).roundToInt()
}
