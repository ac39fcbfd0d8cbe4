package com.ixlevio.core.utils

object SessionConstants {
    /** A visit longer than this (ms) counts as a new session. */
    const val INACTIVITY_TIMEOUT: Long = 30 * 60 * 1000L
}
