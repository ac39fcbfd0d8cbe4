/*
 * Loads a drawable through AppCompatResources with the application context, so vector drawables
 * work.
 */
package com.ixlevio.core.utils

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.ixlevio.core.App

object IconUtils {
    fun getDrawable(resId: Int): Drawable? = AppCompatResources.getDrawable(App.context, resId)
}
