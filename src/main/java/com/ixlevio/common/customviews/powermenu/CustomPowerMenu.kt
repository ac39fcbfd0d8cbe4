package com.ixlevio.common.customviews.powermenu

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow

/**
 * A popup list of items under an anchor view. A click on an item calls the listener with its
 * position and the item.
 */
class CustomPowerMenu<T, E : MenuBaseAdapter<T>> private constructor(builder: Builder<T, E>) {
    private val context = builder.context
    private val adapter = builder.adapter
    private val popup: PopupWindow

    val itemList: List<T>
        get() = adapter.items

    init {
        adapter.items.addAll(builder.items)
        val listView = ListView(context).apply {
            adapter = this@CustomPowerMenu.adapter
            divider = null
            setOnItemClickListener { _, _, position, _ ->
                builder.listener?.onItemClick(position, this@CustomPowerMenu.adapter.getItem(position))
            }
        }
        popup = PopupWindow(listView, builder.width, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = builder.menuRadius
            })
            elevation = if (builder.showShadow) builder.shadowRadius else 0f
            animationStyle = builder.animation.style
        }
    }

    fun removeItem(item: T) {
        adapter.items.remove(item)
        adapter.notifyDataSetChanged()
    }

    fun dismiss() {
        popup.dismiss()
    }

    /**
     * Without an anchor the menu opens at the top end of the activity's window.
     */
    fun showAsDropDown(anchor: View?) {
        if (anchor != null) {
            popup.showAsDropDown(anchor)
        } else {
            (context as Activity).window.decorView.let {
                popup.showAtLocation(it, Gravity.TOP or Gravity.END, 0, 0)
            }
        }
    }

    class Builder<T, E : MenuBaseAdapter<T>>(val context: Context, val adapter: E) {
        internal val items = ArrayList<T>()
        internal var width = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var listener: OnPowerMenuItemClickListener<T>? = null
        internal var showShadow = true
        internal var animation = PopupAnimation.SHOWUP_TOP_RIGHT
        internal var menuRadius = 0f
        internal var shadowRadius = 0f

        fun addItem(item: T) = apply { items.add(item) }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setOnItemClickListener(listener: OnPowerMenuItemClickListener<T>) = apply { this.listener = listener }
        fun setShowShadow(show: Boolean) = apply { showShadow = show }
        fun setPopupAnimation(animation: PopupAnimation) = apply { this.animation = animation }
        fun setMenuRadius(radius: Float) = apply { menuRadius = radius }
        fun setShadowRadius(radius: Float) = apply { shadowRadius = radius }
        fun build(): CustomPowerMenu<T, E> = CustomPowerMenu(this)
    }
}
