package com.ixlevio.core.events

/**
 * Posted (sticky) when the app decides whether to ask for a rating.
 */
class RatingEvent(private val showRating: Boolean) {
    fun shouldShowRating(): Boolean = showRating
}
