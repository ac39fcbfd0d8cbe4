package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LayoutNoFastagBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutNoFastagBinding {
            val root = inflater.inflate(R.layout.layout_no_fastag, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): LayoutNoFastagBinding = LayoutNoFastagBinding(
            rootView as ConstraintLayout,
            FastagBannerBinding.bind(rootView.requireViewById(R.id.fastag_banner_layout)),
            rootView.requireViewById(R.id.scrollable_layout)
        )
    }
}
