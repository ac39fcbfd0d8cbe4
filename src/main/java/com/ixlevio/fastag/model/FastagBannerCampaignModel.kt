/*
 * Pairs an optional fastag banner, holding an image path and a deep link, with an optional
 * campaign.
 */
package com.ixlevio.fastag.model

import com.ixlevio.common.model.Campaign

data class FastagBannerCampaignModel(val banner: Banner? = null, val campaign: Campaign? = null) {
    data class Banner(val image_path: String?, val deep_link: String?)
}
