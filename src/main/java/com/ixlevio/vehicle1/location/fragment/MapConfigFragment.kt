package com.ixlevio.vehicle1.location.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixlevio.R

/**
 * The map options panel over the map. It shows once added and stays hidden once dismissed.
 */
class MapConfigFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val panel = inflater.inflate(R.layout.live_map_config, container, false)
        panel.requireViewById<View>(R.id.live_map_config_close).setOnClickListener { dismissConfig() }
        return panel
    }

    /** Hides the panel; true when it was showing, so a back key that closed it is consumed. */
    fun dismissConfig(): Boolean {
        val panel = view ?: return false
        if (panel.visibility != View.VISIBLE) return false
        panel.visibility = View.GONE
        return true
    }

    companion object {
        fun newInstance(): MapConfigFragment = MapConfigFragment()
    }
}
