/*
 * Card filter entry: a card-kind id, its title string resource and the count of matching cards.
 */
package com.ixlevio.landing.cardfragment.model

import androidx.annotation.StringRes

data class CardFilter(val id: Int, @StringRes val titleRes: Int, val count: Int) {
    companion object {
        const val PREPAID_CARDS = 2
        const val FUEL_CARDS = 3
        const val FASTAGS = 4
    }
}
