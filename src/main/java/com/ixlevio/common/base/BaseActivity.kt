/*
 * Gives each subclass a navigator and turns the layout's R.id.toolbar into the support action bar,
 * with an optional up arrow that calls onBackPressed and a whole-toolbar click that goes to the
 * overridable onToolbarClick.
 */
package com.ixlevio.common.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ixlevio.R
import com.ixlevio.core.navigation.ActivityNavigator

/**
 * Base for the app's activities: the screen navigator and the layout's toolbar as the action bar.
 */
abstract class BaseActivity : AppCompatActivity() {
    val navigator = ActivityNavigator()
    var toolbar: Toolbar? = null

    fun initToolbar(title: String?, showBack: Boolean) {
        toolbar = findViewById<Toolbar>(R.id.toolbar)?.also {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
            it.setNavigationOnClickListener { onBackPressed() }
            it.setOnClickListener { view -> onToolbarClick(view) }
        }
        // Runs even when the layout has no toolbar; the title then shows only if the theme
        // supplies an action bar.
        title?.let { setToolbarTitle(it) }
    }

    open fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    open fun onToolbarClick(view: View) {
    }
}
