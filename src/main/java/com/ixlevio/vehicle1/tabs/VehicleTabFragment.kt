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
 * A vehicle page that shows only its title: Reports, Documents, and the expired and no-GPS
 * screens.
 */
class VehicleTabFragment : BaseFragment() {
    private lateinit var rootView: View

    private val key: String
        get() = requireArguments().getString(ARG_KEY).orEmpty()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.vehicle_tab_fragment, container, false)
        rootView.findViewById<TextView>(R.id.vehicle_tab_title)!!.setText(
            requireArguments().getInt(ARG_TITLE)
        )
        return setupUI(inflater, container, R.layout.vehicle_tab_fragment)
    }

    override fun getBindingRootView(): View = rootView

    override fun getScreenKey(): String = key

    override fun getScreenName(): String = getString(requireArguments().getInt(ARG_TITLE))

    companion object {
        private const val ARG_KEY = "key"
        private const val ARG_TITLE = "title"

        fun newInstance(key: String, titleRes: Int): VehicleTabFragment =
            VehicleTabFragment().apply { arguments = bundleOf(ARG_KEY to key, ARG_TITLE to titleRes) }
    }
}
