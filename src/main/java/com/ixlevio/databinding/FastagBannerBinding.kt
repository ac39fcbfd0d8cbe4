/*
 * Inflates or binds the fastag banner card and exposes its banner image and close icon.
 * FastagListAdapter inflates one for each banner row, and LayoutNoFastagBinding binds an included
 * copy.
 */
package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class FastagBannerBinding private constructor(
    private val rootView: CardView,
    @JvmField val ivBannerImage: ImageView,
    @JvmField val ivClose: ImageView
) : ViewBinding {
    override fun getRoot(): CardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FastagBannerBinding {
            // Inflated detached so that the CardView root comes back. A RecyclerView caller passes
            // false here and lets the list attach the row.
            val root = inflater.inflate(R.layout.fastag_banner, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FastagBannerBinding = FastagBannerBinding(
            rootView as CardView,
            rootView.requireViewById(R.id.iv_banner_image),
            rootView.requireViewById(R.id.iv_close)
        )
    }
}
