package com.ixlevio.data.config

/**
 * Remote feature flags by key, as the app's config fetch stores them. An unknown key is off.
 */
class FeatureFlags private constructor() {
    val flags = HashMap<String, Boolean>()

    fun isEnabled(key: String): Boolean = flags[key] == true

    companion object {
        private val instance = FeatureFlags()

        @JvmStatic
        fun getInstance(): FeatureFlags = instance

        @JvmStatic
        fun config(): FeatureFlags = instance
    }
}
