/*
 * Event object that carries one optional message string.
 */
package com.ixlevio.fastag.kycFlow

class KycEvent(val message: String?)
