/*
 * Helpers for a GoogleMap: adding markers, moving or animating the camera, tinting and rotating
 * vehicle marker icons, measuring distance and building text info windows. addMarker, moveCamera
 * and focusCamera take a nullable map and do nothing without one, so they can run before the map
 * is ready. Icons are drawn by loading the drawable with the app context, mutating and optionally
 * tinting it, and turning it into a bitmap.
 */
package com.ixlevio.core.utils

import android.location.Location
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixlevio.R
import com.ixlevio.core.App
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail
import com.ixlevio.vehicle1.location.fragment.LocationFragmentViewModel
import javax.inject.Inject

class MapUtils @Inject constructor() {

    fun getDefaultZoom(): Float = 15f

    /** iconRes 0 keeps the map's default marker. */
    fun addMarker(position: LatLng, iconRes: Int, googleMap: GoogleMap?): Marker? {
        // Returns null without a map; the marker starts with the default icon.
        val marker = googleMap?.addMarker(MarkerOptions().position(position)) ?: return null
        if (iconRes != 0) marker.setIcon(drawIcon(iconRes, null))
        return marker
    }

    fun moveCamera(position: LatLng, googleMap: GoogleMap?, zoom: Float) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
    }

    fun focusCamera(position: LatLng, googleMap: GoogleMap?, zoom: Float) {
        // Animates with no callback, unlike moveCamera, which jumps at once.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom), null)
    }

    /** onDone runs when the animation ends, finished or cancelled. */
    fun animateCameraTo(position: LatLng, zoom: Float, googleMap: GoogleMap, onDone: () -> Unit) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom), object : GoogleMap.CancelableCallback {
            override fun onFinish() = onDone()
            override fun onCancel() = onDone()
        })
    }

    /** A custom icon is tinted with the colour of the motion status; every icon points to the heading. */
    fun setMarkerIcon(marker: Marker, icon: VehicleIconDetail, orientation: Float?, motionStatus: Int?) {
        // Only custom icons are tinted, with the colour resource that
        // LocationFragmentViewModel.statusColor returns for the motion status.
        marker.setIcon(drawIcon(icon.res, if (icon.isCustom()) LocationFragmentViewModel.statusColor(motionStatus) else null))
        // A null orientation leaves the current rotation.
        orientation?.let { rotateMarker(it, marker) }
    }

    fun rotateMarker(orientation: Float, marker: Marker) {
        marker.setRotation(orientation)
    }

    /** Distance in metres. */
    fun distanceBetween(from: LatLng, to: LatLng): Double {
        // Location.distanceBetween writes the metres into the first array slot.
        val result = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
        return result[0].toDouble()
    }

    /** Shows the marker's title, which holds the speed. */
    fun getSpeedInfoWindowAdapter(activity: FragmentActivity): GoogleMap.InfoWindowAdapter =
        InfoWindow(activity) { it.title }

    fun getReportIssueInfoWindowAdapter(activity: FragmentActivity): GoogleMap.InfoWindowAdapter =
        InfoWindow(activity) { activity.getString(R.string.live_report_an_issue) }

    private class InfoWindow(val activity: FragmentActivity, val textOf: (Marker) -> String?) : GoogleMap.InfoWindowAdapter {
        /**
         * Replaces the whole window with a TextView on the live_info_window_bg background, so
         * getInfoContents is not used.
         */
        override fun getInfoWindow(marker: Marker) = TextView(activity).apply {
            text = textOf(marker)
            setBackgroundResource(R.drawable.live_info_window_bg)
        }

        override fun getInfoContents(marker: Marker) = null
    }

    /**
     * mutate keeps the tint off other users of the same drawable; res must name a loadable
     * drawable, or the !! throws.
     */
    private fun drawIcon(res: Int, tintRes: Int?) = BitmapDescriptorFactory.fromBitmap(AppCompatResources.getDrawable(App.context, res)!!.mutate().apply {
        tintRes?.let { setTint(ContextCompat.getColor(App.context, it)) }
    }.toBitmap())
}
