/*
 * Shows a campaign's text and an optional CTA button. The campaign comes from updateCampaign or,
 * failing that, from the serialized argument set by newInstance, and bind fills the views whenever
 * a view exists. A CTA tap reaches the parent fragment only if it implements CtaClickListener.
 */
package com.ixlevio.core.campaign

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixlevio.R
import com.ixlevio.common.model.Campaign

/** Shows a campaign's text and CTA; a CTA tap goes to the parent [CtaClickListener]. */
class CampaignFragment : Fragment(R.layout.cards_fragment_campaign) {
    private var campaign: Campaign? = null

    interface CtaClickListener {
        fun onCtaClicked(cta: Campaign.Cta?)
    }

    /**
     * A campaign from updateCampaign wins over the argument; it is not saved, so after recreation
     * the argument's campaign shows again.
     */
    fun getCampaign(): Campaign? = campaign ?: arguments?.getSerializable(ARG_CAMPAIGN) as? Campaign

    fun updateCampaign(campaign: Campaign) {
        this.campaign = campaign
        view?.let { bind(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = bind(view)

    private fun bind(view: View) {
        // Without a campaign the views keep their layout defaults.
        val campaign = getCampaign() ?: return
        val cta = campaign.cta
        view.requireViewById<TextView>(R.id.cards_campaign_text).text = campaign.text
        view.requireViewById<Button>(R.id.cards_campaign_cta).run {
            visibility = if (cta != null) View.VISIBLE else View.GONE
            text = cta?.label
            setOnClickListener { (parentFragment as? CtaClickListener)?.onCtaClicked(cta) }
        }
    }

    companion object {
        private const val ARG_CAMPAIGN = "campaign"

        fun newInstance(campaign: Campaign): CampaignFragment =
            CampaignFragment().apply { arguments = Bundle().apply { putSerializable(ARG_CAMPAIGN, campaign) } }
    }
}
