package com.ixlevio.common.model

import java.io.Serializable

/**
 * A promotion shown above the card list, with an optional call to action.
 */
data class Campaign(val text: String, val cta: Cta? = null) : Serializable {
    data class Cta(val label: String) : Serializable
}
