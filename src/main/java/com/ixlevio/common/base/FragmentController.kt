package com.ixlevio.common.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Knows how to create each screen fragment by key. Created fragments go to [cache], so one key
 * gives one instance for as long as the cache lives.
 */
class FragmentController(
    val fragmentManager: FragmentManager?,
    private val cache: MutableMap<String, Fragment>
) {
    private val holders = LinkedHashMap<String, Holder>()

    fun addHolder(key: String, create: () -> Fragment) {
        holders[key] = Holder(key, create)
    }

    fun getHolder(key: String?): Holder? = holders[key]

    inner class Holder(private val key: String, private val create: () -> Fragment) {
        val fragment: Fragment?
            get() = cache.getOrPut(key, create)
    }
}
