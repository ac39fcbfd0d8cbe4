/*
 * Boolean preferences in the private ixlevio_prefs file, opened through App.context, which must be
 * set before an instance is created.
 */
package com.ixlevio.core.prefs

import android.content.Context
import com.ixlevio.core.App

/**
 * The app's key-value preferences, kept in Android SharedPreferences.
 */
class SharedPrefs {
    private val prefs = App.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        // apply saves in the background, but getBoolean sees the new value at once.
        prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        const val NAME = "ixlevio_prefs"
    }
}
