package com.ixlevio.core.rating

import android.app.Activity
import android.util.Log

/**
 * Stands for the in-app review service: it logs the requests it gets.
 */
object ReviewPrompter {
    var returnScreen: String? = null
        private set

    fun showIfEligible(activity: Activity, screen: String) {
        Log.d("ReviewPrompter", "review check on $screen (${activity.javaClass.simpleName})")
    }

    fun setReturnScreen(screen: String) {
        returnScreen = screen
    }
}
