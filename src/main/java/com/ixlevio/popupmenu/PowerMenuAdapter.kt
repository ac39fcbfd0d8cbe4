/*
 * Binds each PowerMenuItem into a reused or freshly inflated row.
 */
package com.ixlevio.popupmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixlevio.R
import com.ixlevio.common.customviews.powermenu.MenuBaseAdapter

/**
 * Draws a [PowerMenuItem]: its title, and its icon while the entry is marked new.
 */
class PowerMenuAdapter : MenuBaseAdapter<PowerMenuItem>() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView still holds the previous item's values, so the title, icon and
        // visibility are all set again below.
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.vehicle_item_power_menu, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.vehicle_menu_title)!!.text = item.title
        view.findViewById<ImageView>(R.id.vehicle_menu_icon)!!.apply {
            setImageDrawable(item.icon)
            // GONE rather than INVISIBLE also frees the icon's space in the row.
            visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }
        return view
    }
}
