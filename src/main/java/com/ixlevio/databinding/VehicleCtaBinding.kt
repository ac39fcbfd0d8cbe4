/*
 * Inflates and binds the vehicle call-to-action row: a passbook card, a Lottie animation view and
 * the live vehicle number text.
 */
package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.ixlevio.R

class VehicleCtaBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val cvPassbook: CardView,
    @JvmField val lavPassbook: LottieAnimationView,
    @JvmField val liveVehicleNumber: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The null parent means the root's XML layout params are dropped, so whoever adds the
         * returned root to a parent sets them.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VehicleCtaBinding =
            bind(inflater.inflate(R.layout.vehicle_cta, null, false))

        /**
         * requireViewById throws IllegalArgumentException when an id is missing, and the cast
         * fails unless the root is a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): VehicleCtaBinding = VehicleCtaBinding(
            rootView as LinearLayout,
            rootView.requireViewById(R.id.cv_passbook),
            rootView.requireViewById(R.id.lav_passbook),
            rootView.requireViewById(R.id.live_vehicle_number)
        )
    }
}
