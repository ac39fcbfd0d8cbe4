/*
 * Binds the app bar that wraps the toolbar and nests a ToolbarBinding for it.
 */
package com.ixlevio.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.ixlevio.R

class ToolBinding private constructor(
    private val rootView: AppBarLayout,
    @JvmField val toolbar: ToolbarBinding
) : ViewBinding {
    override fun getRoot(): AppBarLayout = rootView

    companion object {
        /**
         * findViewById with !! throws NullPointerException when the toolbar id is absent.
         */
        @JvmStatic
        fun bind(rootView: View): ToolBinding = ToolBinding(
            rootView as AppBarLayout,
            ToolbarBinding.bind(rootView.findViewById(R.id.toolbar)!!)
        )
    }
}
