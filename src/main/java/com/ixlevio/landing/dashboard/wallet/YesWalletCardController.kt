/*
 * Balance card controller for the Yes wallet; it differs from the base only by its title string.
 */
package com.ixlevio.landing.dashboard.wallet

import androidx.cardview.widget.CardView
import com.ixlevio.R
import com.ixlevio.landing.dashboard.model.wallet.Wallet

class YesWalletCardController(cardView: CardView, wallet: Wallet) :
    WalletCardController(cardView, wallet, R.string.cards_yes_wallet_balance)
