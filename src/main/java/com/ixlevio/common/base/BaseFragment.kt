/*
 * A vehicle-detail tab: once its view exists it observes the activity-scoped VehicleViewModel's
 * vehicle id and passes each non-null id to onVehicleChanged with true. The observation stops when
 * the view is destroyed. Subclasses supply the root view and screen name, and onSelected logs a
 * screen-selected event keyed by getScreenKey.
 */
package com.ixlevio.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import com.ixlevio.core.analytics.EventLogger
import com.ixlevio.vehicle1.viewModels.VehicleViewModel

/**
 * A tab of the vehicle detail screen. Each vehicle picked on the activity reaches it through
 * onVehicleChanged.
 */
abstract class BaseFragment : InAppFragment() {
    val sharedViewModel: VehicleViewModel by activityViewModels()

    abstract fun getBindingRootView(): View

    abstract fun getScreenName(): String

    open fun getScreenKey(): String = getScreenName()

    open fun initSearch(view: SearchView?) {
    }

    open fun onVehicleChanged(vehicleId: Long, bool: Boolean) {
    }

    open fun onSelected() {
        EventLogger.logEvent("Screen_Selected_${getScreenKey()}")
    }

    /**
     * Returns the binding's root view; the inflater, container and layout id are not used.
     */
    fun setupUI(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View = getBindingRootView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.vehicleIdData.observe(viewLifecycleOwner) { id ->
            id?.let { onVehicleChanged(it, true) }
        }
    }
}
