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
import com.ixlevio.landing.cardfragment.fragment.CardListFragment
import com.ixlevio.landing.cardfragment.model.CardFilter

class CardListFragmentViewModel : ViewModel() {
    val fastagBannerLiveData = MutableLiveData<FastagBannerCampaignModel.Banner>()
    val fastagCampaignLiveData = MutableLiveData<Campaign?>()
    val buyFastagCopyLiveData = MutableLiveData<String>()
    private val bannerCampaignLoaded = MutableLiveData<Boolean>()

    val kycStatus: String?
        get() = AccountUtils.getKycStatus()

    /**
     * (Re)loads banner, campaign and buy copy from FasTagDataManager; the result tells whether the
     * sync brought them. An unchanged copy is not posted again, so a refetch keeps the buy button.
     */
    fun fetchFastagBannerCampaignData(): LiveData<Boolean> {
        val manager = FasTagDataManager.getInstance()
        val model = manager.bannerCampaign
        model?.banner?.let { fastagBannerLiveData.value = it }
        fastagCampaignLiveData.value = model?.campaign
        manager.buyFastagCopy?.takeIf { it != buyFastagCopyLiveData.value }?.let { buyFastagCopyLiveData.value = it }
        bannerCampaignLoaded.value = model != null
        return bannerCampaignLoaded
    }

    /**
     * One filter per kind of card present: prepaid cards, fuel cards, fastags. The fastag filter
     * stays at count 0 for an account with fastag permission, so it can show the no-fastag layout.
     */
    fun getCardFilters(): List<CardFilter> {
        val cards = CardDataManager.getInstance().dataList.orEmpty()
        return listOf(
            CardFilter(CardFilter.PREPAID_CARDS, R.string.cards_filter_prepaid, cards.count { it.kind == CardFilter.PREPAID_CARDS }),
            CardFilter(CardFilter.FUEL_CARDS, R.string.cards_filter_fuel, cards.count { it.kind == CardFilter.FUEL_CARDS }),
            CardFilter(CardFilter.FASTAGS, R.string.cards_filter_fastags, FasTagDataManager.getInstance().dataList.orEmpty().size)
        ).filter { it.count > 0 || it.id == CardFilter.FASTAGS && CardListFragment.hasFastagPermission() }
    }
}
