/*
 * Chains string properties into an insertion-ordered map; a repeated key keeps its place but takes
 * the new value.
 */
package com.ixlevio.core.analytics

/**
 * Properties sent with an analytics event.
 */
class EventProperties {
    val properties = LinkedHashMap<String, String?>()

    fun add(key: String, value: String?): EventProperties {
        properties[key] = value
        return this
    }

    override fun toString(): String = properties.toString()
}
