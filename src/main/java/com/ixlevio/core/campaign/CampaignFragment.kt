package com.ixlevio.core.campaign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixlevio.R
import com.ixlevio.common.model.Campaign

/**
 * Shows a campaign's text and its CTA button. A CTA tap goes to the parent fragment,
 * which must be a [CtaClickListener].
 */
class CampaignFragment : Fragment() {
    private var shown: Campaign? = null

    interface CtaClickListener {
        fun onCtaClicked(cta: Campaign.Cta?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shown = arguments?.getSerializable(ARG_CAMPAIGN) as? Campaign
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cards_fragment_campaign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(view)
    }

    fun getCampaign(): Campaign? = shown

    fun updateCampaign(campaign: Campaign) {
        shown = campaign
        arguments?.putSerializable(ARG_CAMPAIGN, campaign)
        view?.let { bind(it) }
    }

    private fun bind(view: View) {
        val campaign = shown ?: return
        view.requireViewById<TextView>(R.id.cards_campaign_text).text = campaign.text
        val ctaButton = view.requireViewById<Button>(R.id.cards_campaign_cta)
        val cta = campaign.cta
        ctaButton.visibility = if (cta != null) View.VISIBLE else View.GONE
        ctaButton.text = cta?.label
        ctaButton.setOnClickListener {
            (parentFragment as? CtaClickListener)?.onCtaClicked(cta)
        }
    }

    companion object {
        private const val ARG_CAMPAIGN = "campaign"

        fun newInstance(campaign: Campaign): CampaignFragment {
            return CampaignFragment().apply {
                arguments = Bundle().apply { putSerializable(ARG_CAMPAIGN, campaign) }
            }
        }
    }
}
