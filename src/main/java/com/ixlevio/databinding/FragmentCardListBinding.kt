/*
 * Binds the card list screen: its root ConstraintLayout, the recycler, loader, placeholder views,
 * balance card and campaign frame. The included filter widget and no-fastag layout get their own
 * nested bindings, so their inner views are reached through actionWidget and clNoFastag rather
 * than directly.
 */
package com.ixlevio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ixlevio.R

class FragmentCardListBinding private constructor(
    private val rootView: ConstraintLayout,
    @JvmField val actionWidget: CardsActionWidgetBinding,
    @JvmField val balanceCard: CardView,
    @JvmField val cardsRecycler: RecyclerView,
    @JvmField val clNoFastag: LayoutNoFastagBinding,
    @JvmField val clRoot: ConstraintLayout,
    @JvmField val fastagCampaignFrame: FrameLayout,
    @JvmField val llLoader: LinearLayout,
    @JvmField val placeholder: ConstraintLayout,
    @JvmField val placeholderImage: ImageView,
    @JvmField val placeholderText: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCardListBinding {
            // Inflated without attaching so that the root is the inflated ConstraintLayout. It is
            // added to the parent by hand only when attachToParent is true.
            val root = inflater.inflate(R.layout.fragment_card_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each include id is looked up here and its view handed to that layout's own bind, which
         * then checks the include's root type and children.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentCardListBinding = FragmentCardListBinding(
            rootView as ConstraintLayout,
            CardsActionWidgetBinding.bind(rootView.requireViewById(R.id.action_widget)),
            rootView.requireViewById(R.id.balance_card),
            rootView.requireViewById(R.id.cards_recycler),
            LayoutNoFastagBinding.bind(rootView.requireViewById(R.id.cl_no_fastag)),
            rootView,
            rootView.requireViewById(R.id.fastag_campaign_frame),
            rootView.requireViewById(R.id.ll_loader),
            rootView.requireViewById(R.id.placeholder),
            rootView.requireViewById(R.id.placeholder_image),
            rootView.requireViewById(R.id.placeholder_text)
        )
    }
}
