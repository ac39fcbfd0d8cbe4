package com.ixlevio.common.manager.data

import com.ixlevio.common.model.Card
import com.ixlevio.landing.dashboard.model.wallet.Wallet

/** Prepaid and fuel cards as the last sync left them; null until the first sync. */
class CardDataManager private constructor() {
    var dataList: List<Card>? = null
    var prepaidWallet: Wallet? = null

    companion object {
        private val instance = CardDataManager()

        @JvmStatic
        fun getInstance(): CardDataManager = instance
    }
}
