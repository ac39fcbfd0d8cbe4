/*
 * Feeds an auto-complete dropdown with vehicles from VehicleRepository. The starting list depends
 * on showAllOnEmpty. Each query runs the filter, which rereads the repository, keeps vehicles
 * whose number contains the trimmed query, and swaps the result into vehicles before the list is
 * notified.
 */
package com.ixlevio.feature.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.ixlevio.data.vehicle.repository.VehicleRepository
import com.ixlevio.landing.vehiclefragment.model.Vehicle

/**
 * Suggests the user's vehicles by number. With showAllOnEmpty, an empty query lists them all.
 */
class VehicleListAdapter(private val context: Context, private val showAllOnEmpty: Boolean) :
    BaseAdapter(), Filterable {
    /**
     * Read once at construction, so vehicles added to the repository later appear only after the
     * next filter pass.
     */
    private var vehicles: List<Vehicle> =
        if (showAllOnEmpty) VehicleRepository.getInstance().getVehicles() else emptyList()

    override fun getCount(): Int = vehicles.size

    override fun getItem(position: Int): Vehicle = vehicles[position]

    override fun getItemId(position: Int): Long = vehicles[position].uniqueId

    /**
     * Reuses convertView when one is given; otherwise it inflates the platform one-line dropdown
     * row, whose root is a TextView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_dropdown_item_1line, parent, false)) as TextView)
            .apply { text = getItem(position).vehicleNumber }

    override fun getFilter(): Filter = object : Filter() {
        // Filter runs this on a background thread, so it only builds results. vehicles is replaced
        // in publishResults on the UI thread.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            val query = constraint?.trim() ?: ""
            // Example: the query " ab " becomes "ab" and matches "MHAB12" ignoring case. With
            // showAllOnEmpty, an empty query matches every vehicle that has a number, since
            // contains("") is true. A null number never matches.
            val matches = if (query.isEmpty() && !showAllOnEmpty) emptyList() else
                VehicleRepository.getInstance().getVehicles().filter { it.vehicleNumber?.contains(query, true) == true }
            values = matches
            count = matches.size
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            vehicles = results.values as List<Vehicle>
            notifyDataSetChanged()
        }

        // Supplies the text put into the field when a suggestion is picked; a null number gives an
        // empty string.
        override fun convertResultToString(resultValue: Any?) = (resultValue as Vehicle).vehicleNumber.orEmpty()
    }
}
