/*
 * Inflates the landing activity layout and holds typed references to its root ConstraintLayout,
 * buy-fastag button and toolbar. Both inflate variants end in bind, which looks up each child once
 * by id.
 */
package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class ActivityLandingBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val buyFastagButton: Button,
    @JvmField val toolbar: Toolbar
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLandingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLandingBinding {
            // Inflating with attach set to false returns the layout's own root rather than the
            // parent. bind needs that root to cast it to ConstraintLayout; the parent is only
            // joined afterwards, and only when asked.
            val root = inflater.inflate(R.layout.activity_landing, parent, false)
            if (attachToParent) parent?.addView(root)
            // requireViewById throws IllegalArgumentException when an id is missing, so a layout
            // without one of these views fails here rather than later.
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityLandingBinding = ActivityLandingBinding(
            rootView as ConstraintLayout,
            rootView.requireViewById(R.id.buy_fastag_button),
            rootView.requireViewById(R.id.toolbar)
        )
    }
}
