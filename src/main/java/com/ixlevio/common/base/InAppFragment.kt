package com.ixlevio.common.base

import android.view.View
import androidx.fragment.app.Fragment
import com.ixlevio.core.analytics.EventLogger
import com.ixlevio.core.view.ViewUtils

/**
 * A fragment that can show the in-app notification container of its screen and takes the
 * search bar's expand and collapse calls.
 */
open class InAppFragment : Fragment() {
    private var inAppContainer: View? = null

    fun showInAppNotif(containerId: Int, screen: String) {
        inAppContainer = view?.findViewById<View>(containerId)?.also { ViewUtils.show(it) }
        EventLogger.logEvent("InApp_Shown_$screen")
    }

    fun dismissInAppIfFinished() {
        inAppContainer?.let { ViewUtils.hide(it) }
        inAppContainer = null
    }

    open fun onMenuItemActionExpand() {
    }

    open fun onMenuItemActionCollapse() {
    }
}
