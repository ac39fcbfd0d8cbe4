/*
 * Converts dp to pixels by the display density; for example, 16dp at density 2.0 gives 32f.
 */
package com.ixlevio.core.utils

import android.content.Context
import android.content.res.Resources

object DimensionUtils {
    fun dpToPx(dp: Float, context: Context?): Float {
        // A null context falls back to the system resources' metrics.
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return dp * metrics.density
    }

    fun convertDpToPixel(dp: Float, context: Context?): Float = dpToPx(dp, context)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
