package com.ixlevio.common.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixlevio.R
import com.ixlevio.core.utils.DimensionUtils
import com.ixlevio.landing.cardfragment.model.CardFilter

/**
 * A row of filter tabs, one per [CardFilter] with its card count, built inside [container].
 * Each tab's tag is its filter id. Selecting a tab tells [onFilterSelected].
 */
class FilterWidget(private val context: Context, private val container: ViewGroup) {
    private var filters: List<CardFilter> = emptyList()
    private var selected = -1
    var onFilterSelected: ((Int) -> Unit)? = null

    fun setFilters(list: List<CardFilter>) {
        filters = list
        container.removeAllViews()
        val padding = DimensionUtils.dpToPx(12f, context).toInt()
        list.forEach { filter ->
            val tab = TextView(context)
            tab.tag = filter.id
            tab.text = context.getString(
                R.string.cards_filter_tab, context.getString(filter.titleRes), filter.count
            )
            tab.setPadding(padding, padding / 2, padding, padding / 2)
            tab.setOnClickListener { selectFilter(filter.id) }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.marginEnd = padding / 2
            container.addView(tab, params)
        }
        highlightSelected()
    }

    /**
     * Selects the tab of [id], or none (-1) when no tab has that id, and notifies.
     */
    fun selectFilter(id: Int) {
        selected = if (filters.any { it.id == id }) id else -1
        highlightSelected()
        onFilterSelected?.invoke(selected)
    }

    fun getSelectedFilter(): Int = selected

    private fun highlightSelected() {
        for (i in 0 until container.childCount) {
            val tab = container.getChildAt(i) as TextView
            val isSelected = tab.tag == selected
            tab.isSelected = isSelected
            tab.setBackgroundColor(
                ContextCompat.getColor(context, if (isSelected) R.color.colorPrimary else R.color.light_grey)
            )
            tab.setTextColor(
                ContextCompat.getColor(context, if (isSelected) R.color.white else R.color.black)
            )
        }
    }
}
