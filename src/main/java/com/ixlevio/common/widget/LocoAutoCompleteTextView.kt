package com.ixlevio.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * An auto-complete field that also suggests on empty text, so the whole list can be offered.
 */
class LocoAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    override fun enoughToFilter(): Boolean = true

    /** Filters by the current text and opens the suggestion list. */
    fun showSuggestions() {
        performFiltering(text, 0)
        showDropDown()
    }
}
