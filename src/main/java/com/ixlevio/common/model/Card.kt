package com.ixlevio.common.model

/** A prepaid card, fuel card or fastag; [kind] is the id of the filter that lists it. */
data class Card(val number: String, val kind: Int, val balance: Double = 0.0, val isInitialised: Boolean = true)
