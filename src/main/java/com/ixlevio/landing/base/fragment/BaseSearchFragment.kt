/*
 * Base for fragments with a search item in the toolbar: subclasses supply the binding root, a
 * controller set-up and the search handling. onCreateOptionsMenu inflates the search menu,
 * forwards expand and collapse of the search item to onMenuItemActionExpand and
 * onMenuItemActionCollapse, and passes the item's SearchView to initSearch.
 */
package com.ixlevio.landing.base.fragment

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import com.ixlevio.R
import com.ixlevio.common.base.InAppFragment

/** A screen with a search item in the toolbar; its expand/collapse and SearchView reach the subclass. */
abstract class BaseSearchFragment : InAppFragment() {
    abstract fun getScreenName(): String

    abstract fun getBindingRootView(): View

    abstract fun onPageSelected(position: Int)

    abstract fun initSearch(searchView: SearchView)

    abstract fun setupController(view: View)

    /** The subclass has inflated its binding already; its root goes to setupController. */
    fun setupUI(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View? =
        getBindingRootView().also { setupController(it) }

    /**
     * True only while the fragment is attached and its view exists. Callers can check it before
     * work that arrives after the view is gone.
     */
    fun isSafe(): Boolean = isAdded && view != null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                this@BaseSearchFragment.onMenuItemActionExpand()
                // Returning true lets the item expand; false would keep it collapsed. The same
                // holds for collapse below.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                this@BaseSearchFragment.onMenuItemActionCollapse()
                return true
            }
        })
        // The cast expects the action_search item's actionView to be an androidx SearchView; any
        // other class throws ClassCastException.
        initSearch(searchItem.actionView as SearchView)
    }
}
