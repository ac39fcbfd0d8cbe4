package com.ixlevio.common.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Creates each page's fragment by key, once: created fragments are kept in [cache].
 */
class FragmentController(val fragmentManager: FragmentManager?, private val cache: MutableMap<String, Fragment>) {
    private val holders = HashMap<String, Holder>()

    fun addHolder(key: String, create: () -> Fragment) {
        holders[key] = Holder(key, create)
    }

    fun getHolder(key: String?): Holder? = holders[key]

    inner class Holder(private val key: String, private val create: () -> Fragment) {
        val fragment: Fragment?
            get() = cache.getOrPut(key, create)
    }
}
