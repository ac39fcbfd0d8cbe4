/*
 * Shows or hides the soft keyboard for a view through the activity's InputMethodManager.
 */
package com.ixlevio.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun show(view: View, activity: Activity) {
        inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide(view: View, activity: Activity) {
        // Hiding uses the view's window token, so the view must be attached to a window.
        inputMethodManager(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethodManager(activity: Activity) =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
