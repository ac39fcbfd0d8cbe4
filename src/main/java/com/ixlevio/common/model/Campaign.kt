/*
 * A serializable campaign text with an optional call-to-action label.
 */
package com.ixlevio.common.model

import java.io.Serializable

data class Campaign(val text: String, val cta: Cta? = null) : Serializable {
    data class Cta(val label: String) : Serializable
}
