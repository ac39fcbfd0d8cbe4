package com.ixlevio.popupmenu

import android.graphics.drawable.Drawable

/**
 * One menu entry. isSelected marks an entry not opened yet: its icon shows.
 */
class PowerMenuItem(val icon: Drawable?, val title: String, val key: String?) {
    var isSelected: Boolean = false
}
