/*
 * Collects event properties in insertion order. Each put returns this so calls chain, and a
 * repeated key keeps its first position but takes the new value.
 */
package com.ixlevio.core.analytics

/**
 * Properties sent with one analytics event.
 */
class AnalyticsParams {
    val values = LinkedHashMap<String, Any?>()

    fun put(key: String, value: String?): AnalyticsParams = apply { values[key] = value }

    fun putBoolean(key: String, value: Boolean): AnalyticsParams = apply { values[key] = value }

    fun putLong(key: String, value: Long): AnalyticsParams = apply { values[key] = value }

    override fun toString(): String = values.toString()
}
