/*
 * Binds the toolbar that carries a vehicle number and a spinner-style area with its arrow icon.
 * ToolBinding reaches it through the app bar.
 */
package com.ixlevio.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class ToolbarBinding private constructor(
    private val rootView: Toolbar,
    @JvmField val spinnerArrow: ImageView,
    @JvmField val spinnerToolbar: ConstraintLayout,
    @JvmField val vehicleNumber: TextView
) : ViewBinding {
    override fun getRoot(): Toolbar = rootView

    companion object {
        /**
         * Each child lookup uses findViewById with !!, so a layout missing any of these ids throws
         * NullPointerException during bind.
         */
        @JvmStatic
        fun bind(rootView: View): ToolbarBinding = ToolbarBinding(
            rootView as Toolbar,
            rootView.findViewById(R.id.spinner_arrow)!!,
            rootView.findViewById(R.id.spinner_toolbar)!!,
            rootView.findViewById(R.id.vehicle_number)!!
        )
    }
}
