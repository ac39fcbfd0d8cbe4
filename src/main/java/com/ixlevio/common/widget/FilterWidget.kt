/*
 * Builds one TextView tab per filter, tagged with its filter id, and keeps the selected id. A tap
 * selects that id, recolours every tab so only the matching one is primary, and passes the id to
 * onFilterSelected. setFilters keeps the current selection and re-highlights without notifying.
 */
package com.ixlevio.common.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixlevio.R
import com.ixlevio.landing.cardfragment.model.CardFilter

/** A row of filter tabs in [container], each tagged with its filter id; a pick tells [onFilterSelected]. */
class FilterWidget(private val context: Context, private val container: ViewGroup) {
    private var filters: List<CardFilter> = emptyList()
    private var selected = -1
    var onFilterSelected: ((Int) -> Unit)? = null

    fun setFilters(list: List<CardFilter>) {
        filters = list
        container.removeAllViews()
        list.forEach { filter ->
            val tab = TextView(context)
            tab.tag = filter.id
            // The label is the cards_filter_tab format filled with the filter's title and its
            // count.
            tab.text = context.getString(R.string.cards_filter_tab, context.getString(filter.titleRes), filter.count)
            tab.setPadding(24, 12, 24, 12)
            tab.setOnClickListener { selectFilter(filter.id) }
            container.addView(tab)
        }
        highlightSelected()
    }

    /** Selects the tab of [id], or none (-1) when no tab has it, and notifies. */
    fun selectFilter(id: Int) {
        // An id missing from the current filters, including any id before setFilters, becomes -1,
        // and the listener is still called with -1.
        selected = if (filters.any { it.id == id }) id else -1
        highlightSelected()
        onFilterSelected?.invoke(selected)
    }

    fun getSelectedFilter(): Int = selected

    private fun highlightSelected() {
        for (i in 0 until container.childCount) {
            val tab = container.getChildAt(i)
            tab.isSelected = tab.tag == selected
            val color = if (tab.isSelected) R.color.colorPrimary else R.color.light_grey
            tab.setBackgroundColor(ContextCompat.getColor(context, color))
        }
    }
}
