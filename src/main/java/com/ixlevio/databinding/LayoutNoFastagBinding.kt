/*
 * Binds the no-fastag layout included in the card list screen: its scroll view, plus a nested
 * FastagBannerBinding for the banner included inside it.
 */
package com.ixlevio.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class LayoutNoFastagBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val fastagBannerLayout: FastagBannerBinding,
    @JvmField val scrollableLayout: NestedScrollView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * The banner include is bound through FastagBannerBinding, so its root there must be a
         * CardView or the cast fails.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutNoFastagBinding = LayoutNoFastagBinding(
            rootView as ConstraintLayout,
            FastagBannerBinding.bind(rootView.requireViewById(R.id.fastag_banner_layout)),
            rootView.requireViewById(R.id.scrollable_layout)
        )
    }
}
