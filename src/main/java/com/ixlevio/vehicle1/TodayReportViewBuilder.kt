/*
 * Inflates the today layout and fills its three rows from one TodayReport; running and stopped
 * minutes share one hours-and-minutes formatter.
 */
package com.ixlevio.vehicle1

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixlevio.R
import com.ixlevio.landing.vehiclefragment.model.TodayReport

/**
 * The "today" section of the live bottom sheet: distance, running and stopped time.
 */
class TodayReportViewBuilder(private val todayReport: TodayReport) {

    fun build(inflater: LayoutInflater, resources: Resources): View {
        // Inflated with no parent, so the caller must attach the returned view, and the root's
        // layout params from the XML are not applied.
        val view = inflater.inflate(R.layout.live_today_report, null, false)
        view.requireViewById<TextView>(R.id.live_today_distance).text =
            resources.getString(R.string.live_today_distance, todayReport.distanceKm)
        view.requireViewById<TextView>(R.id.live_today_running).text =
            resources.getString(R.string.live_today_running, duration(todayReport.runningMinutes, resources))
        view.requireViewById<TextView>(R.id.live_today_stopped).text =
            resources.getString(R.string.live_today_stopped, duration(todayReport.stoppedMinutes, resources))
        return view
    }

    /**
     * Integer division splits the minutes into whole hours and the remainder: 135 gives 2 and 15.
     * A negative count gives negative parts, e.g. -75 gives -1 and -15.
     */
    private fun duration(minutes: Int, resources: Resources): String =
        resources.getString(R.string.live_duration, minutes / 60, minutes % 60)
}
