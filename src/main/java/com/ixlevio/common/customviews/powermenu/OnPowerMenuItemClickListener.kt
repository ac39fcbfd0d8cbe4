package com.ixlevio.common.customviews.powermenu

fun interface OnPowerMenuItemClickListener<T> {
    fun onItemClick(position: Int, item: T)
}
