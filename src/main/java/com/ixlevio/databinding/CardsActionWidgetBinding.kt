package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class CardsActionWidgetBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val llFilters: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CardsActionWidgetBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardsActionWidgetBinding {
            val root = inflater.inflate(R.layout.cards_action_widget, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): CardsActionWidgetBinding = CardsActionWidgetBinding(
            rootView as LinearLayout,
            rootView.requireViewById(R.id.ll_filters)
        )
    }
}
