/*
 * The title comes from the arguments that newInstance writes. Both getters call requireArguments,
 * so a fragment built without newInstance throws when they run.
 */
package com.ixlevio.vehicle1.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ixlevio.R
import com.ixlevio.common.base.BaseFragment

/**
 * A vehicle page that shows only its title: Reports, Documents, and the expired and no-GPS pages.
 */
class VehicleTabFragment : BaseFragment() {
    private lateinit var rootView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must itself be a TextView, or this cast throws.
        rootView = inflater.inflate(R.layout.vehicle_tab_fragment, container, false) as TextView
        rootView.text = getScreenName()
        return setupUI(inflater, container, R.layout.vehicle_tab_fragment)
    }

    override fun getBindingRootView(): View = rootView

    /**
     * A missing key gives an empty string rather than null.
     */
    override fun getScreenKey(): String = requireArguments().getString("key").orEmpty()

    /**
     * getInt returns 0 for a missing title, and getString(0) then throws, so the title argument
     * must be a valid string resource.
     */
    override fun getScreenName(): String = getString(requireArguments().getInt("title"))

    companion object {
        fun newInstance(key: String, titleRes: Int) =
            VehicleTabFragment().apply { arguments = bundleOf("key" to key, "title" to titleRes) }
    }
}
