package com.ixlevio.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    const val PATTERN = "dd MMM yyyy, hh:mm a"

    /**
     * Formats epoch milliseconds in the device time zone, e.g. "05 Mar 2024, 02:30 PM".
     */
    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat(PATTERN, Locale.ENGLISH).format(Date(timeMillis))
}
