/*
 * Event whose show flag LandingActivity applies to its buy-fastag button's visibility.
 */
package com.ixlevio.fastag_new.model

class ShowHideBuyButtonEvent(val message: String, val show: Boolean)
