package com.ixlevio.landing.cardfragment.controller

import com.ixlevio.common.widget.FilterWidget
import com.ixlevio.core.events.CardFilterEvent
import com.ixlevio.landing.cardfragment.model.CardFilter
import com.ixlevio.landing.landingdashboard.listener.FilterChangeListener
import org.greenrobot.eventbus.EventBus

/**
 * Puts the filters into [filterWidget] and keeps one selected (the first, when none or a gone one
 * is). A pick posts a [CardFilterEvent] and tells the [listener].
 */
class CardFilterController(
    private val listener: FilterChangeListener,
    private val filterWidget: FilterWidget?,
    filters: List<CardFilter>
) {
    init {
        filterWidget?.onFilterSelected = { filterId ->
            EventBus.getDefault().post(CardFilterEvent(filterId))
            listener.onFilterChanged(filterId)
        }
        updateData(filters)
    }

    fun updateData(filters: List<CardFilter>) {
        val widget = filterWidget ?: return
        widget.setFilters(filters)
        if (filters.none { it.id == widget.getSelectedFilter() }) {
            filters.firstOrNull()?.let { widget.selectFilter(it.id) }
        }
    }

    fun onDestroy() {
        filterWidget?.onFilterSelected = null
    }
}
