package com.ixlevio.wallet

import com.ixlevio.landing.dashboard.model.wallet.Wallet

/**
 * Receives the wallet whose balance belongs to the card list being shown.
 */
interface WalletListener {
    fun setPrepaidWallet(wallet: Wallet)

    fun setYesWallet(wallet: Wallet)
}
