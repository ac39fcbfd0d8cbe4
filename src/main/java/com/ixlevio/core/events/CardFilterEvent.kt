package com.ixlevio.core.events

/**
 * Posted when a filter tab is picked, so the card list shows that kind of cards.
 */
class CardFilterEvent(val filterId: Int)
