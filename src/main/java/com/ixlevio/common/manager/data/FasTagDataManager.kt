package com.ixlevio.common.manager.data

import com.ixlevio.common.model.Card
import com.ixlevio.fastag.model.FastagBannerCampaignModel
import com.ixlevio.landing.dashboard.model.wallet.Wallet

/** Fastags and their banner, campaign and buy copy as the last sync left them. */
class FasTagDataManager private constructor() {
    var dataList: List<Card>? = null
    var yesWallet: Wallet? = null
    var bannerCampaign: FastagBannerCampaignModel? = null
    var buyFastagCopy: String? = null

    fun isAnyFastagInitialised(): Boolean = dataList?.any { it.isInitialised } == true

    companion object {
        private val instance = FasTagDataManager()

        @JvmStatic
        fun getInstance(): FasTagDataManager = instance
    }
}
