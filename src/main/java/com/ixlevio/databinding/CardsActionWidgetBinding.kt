/*
 * Wraps an already inflated action widget: its root LinearLayout and the filters row inside it. It
 * has no inflate, because FragmentCardListBinding binds it from its included view.
 */
package com.ixlevio.databinding

import android.view.View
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
        fun bind(rootView: View): CardsActionWidgetBinding = CardsActionWidgetBinding(
            rootView as LinearLayout,
            rootView.requireViewById(R.id.ll_filters)
        )
    }
}
