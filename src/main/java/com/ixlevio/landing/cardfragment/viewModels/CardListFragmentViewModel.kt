package com.ixlevio.landing.cardfragment.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixlevio.R
import com.ixlevio.common.manager.data.CardDataManager
import com.ixlevio.common.manager.data.FasTagDataManager
import com.ixlevio.common.model.Campaign
import com.ixlevio.core.utils.AccountUtils
import com.ixlevio.fastag.model.FastagBannerCampaignModel
import com.ixlevio.landing.cardfragment.model.CardFilter

class CardListFragmentViewModel : ViewModel() {
    private val banner = MutableLiveData<FastagBannerCampaignModel.Banner>()
    private val campaign = MutableLiveData<Campaign?>()
    private val buyFastagCopy = MutableLiveData<String>()
    private val bannerCampaignLoaded = MutableLiveData<Boolean>()

    val fastagBannerLiveData: LiveData<FastagBannerCampaignModel.Banner> = banner
    val fastagCampaignLiveData: LiveData<Campaign?> = campaign
    val buyFastagCopyLiveData: LiveData<String> = buyFastagCopy

    val kycStatus: String?
        get() = AccountUtils.getKycStatus()

    /**
     * (Re)loads the fastag banner, campaign and buy copy from FasTagDataManager. The result
     * tells whether the sync has brought banner and campaign data. The copy is posted only
     * when it changed, so a refetch does not show the buy button again.
     */
    fun fetchFastagBannerCampaignData(): LiveData<Boolean> {
        val manager = FasTagDataManager.getInstance()
        val model = manager.bannerCampaign
        model?.banner?.let { banner.value = it }
        campaign.value = model?.campaign
        manager.buyFastagCopy?.let { copy ->
            if (copy != buyFastagCopy.value) buyFastagCopy.value = copy
        }
        bannerCampaignLoaded.value = model != null
        return bannerCampaignLoaded
    }

    /**
     * One filter per kind of card present: prepaid cards, fuel cards, fastags. Empty when there
     * are no cards.
     */
    fun getCardFilters(): List<CardFilter> {
        val cards = CardDataManager.getInstance().dataList.orEmpty()
        val fastagCount = FasTagDataManager.getInstance().dataList.orEmpty().size
        return listOf(
            CardFilter(CardFilter.PREPAID_CARDS, R.string.cards_filter_prepaid,
                cards.count { it.kind == CardFilter.PREPAID_CARDS }),
            CardFilter(CardFilter.FUEL_CARDS, R.string.cards_filter_fuel,
                cards.count { it.kind == CardFilter.FUEL_CARDS }),
            CardFilter(CardFilter.FASTAGS, R.string.cards_filter_fastags, fastagCount)
        ).filter { it.count > 0 }
    }
}
