/*
 * Carries the id of the filter the user picked; CardFilterController posts it on EventBus.
 */
package com.ixlevio.core.events

class CardFilterEvent(val filterId: Int)
