/*
 * Callback pair that hands over a Wallet, through setPrepaidWallet or setYesWallet.
 */
package com.ixlevio.wallet

import com.ixlevio.landing.dashboard.model.wallet.Wallet

interface WalletListener {
    fun setPrepaidWallet(wallet: Wallet)

    fun setYesWallet(wallet: Wallet)
}
