package com.ixlevio.core.view

import androidx.appcompat.app.AppCompatActivity

/** The toolbar shows a back arrow while a search is open. */
object SearchBarUtils {
    fun onSearchExpanded(activity: AppCompatActivity) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun onSearchCollapsed(activity: AppCompatActivity) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }
}
