package com.ixlevio.common.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ixlevio.R
import com.ixlevio.core.navigation.ActivityNavigator

/**
 * Base for the app's activities: the screen navigator and the toolbar set up as the action bar.
 */
abstract class BaseActivity : AppCompatActivity() {
    val navigator = ActivityNavigator()
    var toolbar: Toolbar? = null

    /**
     * Uses the layout's R.id.toolbar as the action bar. The up arrow goes back.
     */
    fun initToolbar(title: String?, showBack: Boolean) {
        toolbar = findViewById(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
            it.setNavigationOnClickListener { onBackPressed() }
            it.setOnClickListener { view -> onToolbarClick(view) }
        }
        title?.let { setToolbarTitle(it) }
    }

    open fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    /** Called on a tap on the toolbar itself. Does nothing unless a screen overrides it. */
    open fun onToolbarClick(view: View) {
    }
}
