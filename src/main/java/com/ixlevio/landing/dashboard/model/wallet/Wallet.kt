/*
 * A wallet that carries only its balance, which the balance card shows.
 */
package com.ixlevio.landing.dashboard.model.wallet

data class Wallet(val balance: Double)
