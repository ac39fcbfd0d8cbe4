package com.ixlevio.core

import android.app.Application
import android.content.Context

/**
 * Keeps the application context for the utilities that are called without one.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        lateinit var context: Context
    }
}
