package com.ixlevio.core.utils

/**
 * The signed-in account's wallet and KYC state, filled by the sync.
 */
object AccountUtils {
    var walletEnabled = false
    var kycStatusValue: String? = null

    fun isWalletEnabled(): Boolean = walletEnabled

    fun getKycStatus(): String? = kycStatusValue
}
