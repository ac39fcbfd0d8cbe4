package com.ixlevio.popupmenu

/**
 * Badge counts by key, kept in memory. A badge shows while its count is 0 (not seen yet); the
 * screens raise the count once the user has opened the badged thing.
 */
class BadgeStore {
    val counts = HashMap<String, Int>()

    fun isShown(key: String): Boolean = (counts[key] ?: 0) == 0

    fun setCount(key: String, count: Int) {
        counts[key] = count
    }

    companion object {
        private val instance = BadgeStore()

        @JvmStatic
        fun get(): BadgeStore = instance
    }
}
