package com.ixlevio.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import androidx.annotation.DrawableRes
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bottom navigation whose items can carry a dot badge.
 */
class LocoBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BottomNavigationView(context, attrs) {

    fun clearBadges() {
        for (i in 0 until menu.size()) {
            removeBadge(menu.getItem(i).itemId)
        }
    }

    /** Sets the icon and shows a dot badge on the item. */
    fun setDotIcon(item: MenuItem, @DrawableRes icon: Int) {
        item.setIcon(icon)
        getOrCreateBadge(item.itemId).isVisible = true
    }

    /** Sets the icon and removes the item's badge. */
    fun setPlainIcon(item: MenuItem, @DrawableRes icon: Int) {
        item.setIcon(icon)
        removeBadge(item.itemId)
    }
}
