/*
 * A popup menu built through Builder. The builder collects the items, width, listener, shadow,
 * corner radius and animation. The constructor wraps a ListView in a PopupWindow with a white
 * rounded background, then copies the builder's items into the adapter's list. That list is the
 * one the menu shows, so removeItem edits it and refreshes the view, and itemList reads it live.
 */
package com.ixlevio.common.customviews.powermenu

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow

/** A popup list of items; a click on one calls the listener with its position and the item. */
class CustomPowerMenu<T, E : MenuBaseAdapter<T>> private constructor(builder: Builder<T, E>) {
    private val context = builder.context
    private val adapter = builder.adapter
    val itemList: List<T> get() = adapter.items
    /**
     * The last argument makes the popup focusable, so it takes focus and key input while shown.
     */
    private val popup = PopupWindow(ListView(context).apply {
        adapter = builder.adapter
        // The listener gets the position and the adapter's item at it; the click does not close
        // the popup, and with no listener nothing happens.
        setOnItemClickListener { _, _, position, _ ->
            builder.listener?.onItemClick(position, builder.adapter.getItem(position))
        }
    }, builder.width, WRAP_CONTENT, true).apply {
        setBackgroundDrawable(GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = builder.menuRadius })
        // With showShadow off the elevation is 0, and shadowRadius defaults to 0, so no shadow
        // shows until a radius is set.
        elevation = if (builder.showShadow) builder.shadowRadius else 0f
        animationStyle = builder.animation.style
    }

    init {
        // Runs after popup is built, since initialisers run in declaration order; the items are
        // added after any the adapter already holds.
        adapter.items.addAll(builder.items)
    }

    fun removeItem(item: T) {
        adapter.items.remove(item)
        adapter.notifyDataSetChanged()
    }

    fun dismiss() = popup.dismiss()

    /** Without an anchor the menu opens at the top end of the window. */
    fun showAsDropDown(anchor: View?) {
        if (anchor != null) popup.showAsDropDown(anchor)
        else popup.showAtLocation((context as Activity).window.decorView, Gravity.TOP or Gravity.END, 0, 0)
    }

    class Builder<T, E : MenuBaseAdapter<T>>(val context: Context, val adapter: E) {
        val items = ArrayList<T>()
        /**
         * WRAP_CONTENT by default, so the popup is as wide as its content.
         */
        var width = WRAP_CONTENT
        var listener: OnPowerMenuItemClickListener<T>? = null
        var showShadow = true
        var animation = PopupAnimation.SHOWUP_TOP_RIGHT
        var menuRadius = 0f
        var shadowRadius = 0f

        fun addItem(item: T) = apply { items.add(item) }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setOnItemClickListener(listener: OnPowerMenuItemClickListener<T>) = apply { this.listener = listener }
        fun setShowShadow(show: Boolean) = apply { showShadow = show }
        fun setPopupAnimation(animation: PopupAnimation) = apply { this.animation = animation }
        fun setMenuRadius(radius: Float) = apply { menuRadius = radius }
        fun setShadowRadius(radius: Float) = apply { shadowRadius = radius }
        fun build() = CustomPowerMenu(this)
    }
}

/** List adapter of a [CustomPowerMenu]; subclasses draw one item. */
abstract class MenuBaseAdapter<T> : BaseAdapter() {
    val items: MutableList<T> = ArrayList()
    override fun getCount() = items.size
    override fun getItem(position: Int): T = items[position]
    override fun getItemId(position: Int) = position.toLong()
}

fun interface OnPowerMenuItemClickListener<T> {
    fun onItemClick(position: Int, item: T)
}

/** How the menu popup appears; style is a window animation style. */
enum class PopupAnimation(val style: Int) {
    SHOWUP_TOP_RIGHT(android.R.style.Animation_Dialog)
}
