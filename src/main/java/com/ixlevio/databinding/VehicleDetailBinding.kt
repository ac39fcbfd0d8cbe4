/*
 * Inflates and binds the vehicle detail screen: bottom navigation, a spinner layout, a vehicle
 * search field, a view pager and the app bar. The app bar comes through a nested ToolBinding,
 * which in turn nests ToolbarBinding.
 */
package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.ixlevio.R
import com.ixlevio.common.widget.LocoAutoCompleteTextView
import com.ixlevio.common.widget.LocoBottomNavigationView
import com.ixlevio.common.widget.NonSwipableViewPager

class VehicleDetailBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val navigation: LocoBottomNavigationView,
    @JvmField val spinnerLayout: LinearLayout,
    @JvmField val tool: ToolBinding,
    @JvmField val vehicleSearch: LocoAutoCompleteTextView,
    @JvmField val viewPager: NonSwipableViewPager
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VehicleDetailBinding =
            bind(inflater.inflate(R.layout.vehicle_detail, null, false))

        /**
         * Lookups use findViewById with !!, so a missing id throws NullPointerException. The tool
         * include must have an AppBarLayout root for ToolBinding's cast.
         */
        @JvmStatic
        fun bind(rootView: View): VehicleDetailBinding = VehicleDetailBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.navigation)!!,
            rootView.findViewById(R.id.spinner_layout)!!,
            ToolBinding.bind(rootView.findViewById(R.id.tool)!!),
            rootView.findViewById(R.id.vehicle_search)!!,
            rootView.findViewById(R.id.view_pager)!!
        )
    }
}
