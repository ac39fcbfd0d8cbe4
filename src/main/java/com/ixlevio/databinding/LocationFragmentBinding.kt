/*
 * Inflates and binds the location screen: a CoordinatorLayout with map frames, a recenter button,
 * map toggles, status texts, a progress bar, a bottom sheet header and container, and the
 * live-view bottom sheet bound through its own binding. Unlike the other inflating bindings shown
 * here, it offers only an inflate with no parent.
 */
package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixlevio.R

class LocationFragmentBinding private constructor(
    private val rootView: CoordinatorLayout,
    @JvmField val bottomSheetHeader: View,
    @JvmField val bottomSheetLl: LinearLayout,
    @JvmField val fabRecenter: FloatingActionButton,
    @JvmField val ivMapConfig: ImageView,
    @JvmField val ivMapSizeToggle: ImageView,
    @JvmField val layoutLiveViewBottomsheet: LiveViewBottomsheetBinding,
    @JvmField val mapContainer: FrameLayout,
    @JvmField val mapLayout: FrameLayout,
    @JvmField val progressBar: ProgressBar,
    @JvmField val tvLastUpdated: TextView,
    @JvmField val tvLocation: TextView,
    @JvmField val tvMotionStatus: TextView,
    @JvmField val tvMsgBanner: TextView
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        /**
         * Inflating with a null parent means the inflater does not apply the root's layout params
         * from XML. Whoever attaches the returned root must supply them.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LocationFragmentBinding =
            bind(inflater.inflate(R.layout.location_fragment, null, false))

        /**
         * bottomSheetHeader is typed as plain View, so callers get only View members on it. The
         * bottom sheet include is handed to LiveViewBottomsheetBinding, whose root must then be a
         * NestedScrollView. Any missing id makes requireViewById throw IllegalArgumentException.
         */
        @JvmStatic
        fun bind(rootView: View): LocationFragmentBinding = LocationFragmentBinding(
            rootView as CoordinatorLayout,
            rootView.requireViewById(R.id.bottom_sheet_header),
            rootView.requireViewById(R.id.bottom_sheet_ll),
            rootView.requireViewById(R.id.fab_recenter),
            rootView.requireViewById(R.id.iv_map_config),
            rootView.requireViewById(R.id.iv_map_size_toggle),
            LiveViewBottomsheetBinding.bind(rootView.requireViewById(R.id.layout_live_view_bottomsheet)),
            rootView.requireViewById(R.id.map_container),
            rootView.requireViewById(R.id.map_layout),
            rootView.requireViewById(R.id.progress_bar),
            rootView.requireViewById(R.id.tv_last_updated),
            rootView.requireViewById(R.id.tv_location),
            rootView.requireViewById(R.id.tv_motion_status),
            rootView.requireViewById(R.id.tv_msg_banner)
        )
    }
}
