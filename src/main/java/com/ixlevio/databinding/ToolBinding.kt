package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.ixlevio.R

class ToolBinding private constructor(
    private val rootView: AppBarLayout,
    @JvmField val toolbar: ToolbarBinding
) : ViewBinding {
    override fun getRoot(): AppBarLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ToolBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolBinding {
            val root = inflater.inflate(R.layout.tool, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ToolBinding = ToolBinding(
            rootView as AppBarLayout,
            ToolbarBinding.bind(rootView.findViewById(R.id.toolbar)!!)
        )
    }
}
