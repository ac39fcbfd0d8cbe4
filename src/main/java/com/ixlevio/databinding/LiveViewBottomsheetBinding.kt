/*
 * Binds the location screen's bottom sheet: a NestedScrollView that holds a container LinearLayout
 * and the included passbook block, bound through LivePassbookBinding.
 */
package com.ixlevio.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class LiveViewBottomsheetBinding private constructor(
    private val rootView: NestedScrollView,
    @JvmField val layoutItemVehiclePassbook: LivePassbookBinding,
    @JvmField val llBottomSheetContainer: LinearLayout,
    @JvmField val nsvBottomSheet: NestedScrollView
) : ViewBinding {
    /**
     * nsvBottomSheet and getRoot return the same scroll view, so a change made through either one
     * affects the whole sheet.
     */
    override fun getRoot(): NestedScrollView = rootView

    companion object {
        /** The root is the scroll view itself, whatever id an include gives it. */
        @JvmStatic
        fun bind(rootView: View): LiveViewBottomsheetBinding = LiveViewBottomsheetBinding(
            rootView as NestedScrollView,
            LivePassbookBinding.bind(rootView.requireViewById(R.id.layout_item_vehicle_passbook)),
            rootView.requireViewById(R.id.ll_bottom_sheet_container),
            rootView
        )
    }
}
