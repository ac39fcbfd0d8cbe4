/*
 * Binds a fastag benefits layout that is inflated elsewhere and exposes its two text views. If
 * either id is missing, bind throws at once.
 */
package com.ixlevio.databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class LayoutFastagBenefitsBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val buyAppNameFastagTv: TextView,
    @JvmField val callUsTv: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException if the root is not a ConstraintLayout.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutFastagBenefitsBinding = LayoutFastagBenefitsBinding(
            rootView as ConstraintLayout,
            rootView.requireViewById(R.id.buy_app_name_fastag_tv),
            rootView.requireViewById(R.id.call_us_tv)
        )
    }
}
