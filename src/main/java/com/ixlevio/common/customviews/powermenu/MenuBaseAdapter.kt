package com.ixlevio.common.customviews.powermenu

import android.widget.BaseAdapter

/**
 * List adapter of a [CustomPowerMenu]; subclasses draw one item.
 */
abstract class MenuBaseAdapter<T> : BaseAdapter() {
    val items: MutableList<T> = ArrayList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
