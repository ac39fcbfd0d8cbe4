/*
 * Maps each KYC status to its string value; VERIFIED is the only one.
 */
package com.ixlevio.fastag.kycFlow

enum class KycStatus(val statusValue: String) {
    VERIFIED("verified")
}
