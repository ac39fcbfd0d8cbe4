package com.ixlevio.landing.cardfragment.controller

import com.ixlevio.common.widget.FilterWidget
import com.ixlevio.core.events.CardFilterEvent
import com.ixlevio.landing.cardfragment.model.CardFilter
import com.ixlevio.landing.landingdashboard.listener.FilterChangeListener
import org.greenrobot.eventbus.EventBus

/**
 * Puts the card filters into the [filterWidget] and keeps a tab selected: the first one at start,
 * or when the selected one is gone. A pick posts a [CardFilterEvent] for the card list and tells
 * the [listener].
 */
class CardFilterController(
    private val listener: FilterChangeListener,
    private val filterWidget: FilterWidget?,
    filters: List<CardFilter>
) {
    init {
        filterWidget?.onFilterSelected = { filterId -> onFilterSelected(filterId) }
        updateData(filters)
    }

    fun updateData(filters: List<CardFilter>) {
        val widget = filterWidget ?: return
        widget.setFilters(filters)
        if (filters.none { it.id == widget.getSelectedFilter() }) {
            filters.firstOrNull()?.let { widget.selectFilter(it.id) }
        }
    }

    private fun onFilterSelected(filterId: Int) {
        EventBus.getDefault().post(CardFilterEvent(filterId))
        listener.onFilterChanged(filterId)
    }

    fun onDestroy() {
        filterWidget?.onFilterSelected = null
    }
}
