package com.ixlevio.core.utils

/** The account's wallet and KYC state, as the sync sets them. */
object AccountUtils {
    var walletEnabled = false
    var kycStatusValue: String? = null

    fun isWalletEnabled(): Boolean = walletEnabled

    fun getKycStatus(): String? = kycStatusValue
}
