/*
 * Subclasses choose only the title string resource. As a lifecycle observer, the base does nothing
 * until a lifecycle owner registers it, and it then fills the card on every start.
 */
package com.ixlevio.landing.dashboard.wallet

import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixlevio.R
import com.ixlevio.landing.dashboard.model.wallet.Wallet

/** Writes a wallet's title and balance into the balance card each time the owner starts. */
abstract class WalletCardController(
    private val cardView: CardView,
    private val wallet: Wallet,
    @StringRes private val titleRes: Int
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every event other than ON_START is ignored, so the views are written once per start.
        if (event != Lifecycle.Event.ON_START) return
        // requireViewById throws if the card layout lacks either id.
        cardView.requireViewById<TextView>(R.id.cards_balance_title).setText(titleRes)
        // The Double balance fills the format argument of cards_balance_amount, resolved through
        // the card's own context.
        cardView.requireViewById<TextView>(R.id.cards_balance_amount).text =
            cardView.context.getString(R.string.cards_balance_amount, wallet.balance)
    }
}
