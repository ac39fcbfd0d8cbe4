package com.ixlevio.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixlevio.R
import com.ixlevio.core.App
import com.ixlevio.vehicle1.icon.model.VehicleIconDetail
import com.ixlevio.vehicle1.location.fragment.LocationFragmentViewModel
import javax.inject.Inject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class MapUtils @Inject constructor() {

    fun getDefaultZoom(): Float = DEFAULT_ZOOM

    /**
     * iconRes 0 keeps the map's default marker.
     */
    fun addMarker(position: LatLng, @DrawableRes iconRes: Int, googleMap: GoogleMap?): Marker? {
        val marker = googleMap?.addMarker(MarkerOptions().position(position)) ?: return null
        if (iconRes != 0) marker.setIcon(drawIcon(iconRes, null))
        return marker
    }

    fun moveCamera(position: LatLng, googleMap: GoogleMap?, zoom: Float) {
        googleMap?.moveCamera(CameraPosition.fromLatLngZoom(position, zoom))
    }

    fun focusCamera(position: LatLng, googleMap: GoogleMap?, zoom: Float) {
        googleMap?.animateCamera(CameraPosition.fromLatLngZoom(position, zoom), null)
    }

    /**
     * onDone runs when the animation ends, finished or cancelled.
     */
    fun animateCameraTo(position: LatLng, zoom: Float, googleMap: GoogleMap, onDone: () -> Unit) {
        googleMap.animateCamera(
            CameraPosition.fromLatLngZoom(position, zoom),
            object : GoogleMap.CancelableCallback {
                override fun onFinish() = onDone()
                override fun onCancel() = onDone()
            }
        )
    }

    /**
     * A custom icon is tinted with the colour of the motion status; every icon points to the heading.
     */
    fun setMarkerIcon(marker: Marker, icon: VehicleIconDetail, orientation: Float?, motionStatus: Int?) {
        val tint = if (icon.isCustom()) LocationFragmentViewModel.statusColor(motionStatus) else null
        marker.setIcon(drawIcon(icon.res, tint))
        orientation?.let { rotateMarker(it, marker) }
    }

    fun rotateMarker(orientation: Float, marker: Marker) {
        marker.setRotation(orientation)
    }

    /**
     * Great-circle distance in metres.
     */
    fun distanceBetween(from: LatLng, to: LatLng): Double {
        val dLat = Math.toRadians(to.latitude - from.latitude)
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(from.latitude)) *
                cos(Math.toRadians(to.latitude)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }

    /**
     * Shows the marker's title, which holds the speed.
     */
    fun getSpeedInfoWindowAdapter(activity: FragmentActivity): GoogleMap.InfoWindowAdapter =
        InfoWindow(activity) { marker -> marker.title }

    fun getReportIssueInfoWindowAdapter(activity: FragmentActivity): GoogleMap.InfoWindowAdapter =
        InfoWindow(activity) { activity.getString(R.string.live_report_an_issue) }

    private class InfoWindow(
        private val context: Context,
        private val textOf: (Marker) -> String?
    ) : GoogleMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View = TextView(context).apply {
            text = textOf(marker)
            setBackgroundResource(R.drawable.live_info_window_bg)
            setTextColor(ContextCompat.getColor(context, R.color.black))
            val padding = DensityUtils.dpToPx(8f)
            setPadding(padding, padding, padding, padding)
        }

        override fun getInfoContents(marker: Marker): View? = null
    }

    private fun drawIcon(@DrawableRes res: Int, tintRes: Int?): Bitmap {
        val context = App.context
        val drawable = AppCompatResources.getDrawable(context, res)!!.mutate()
        tintRes?.let { drawable.setTint(ContextCompat.getColor(context, it)) }
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        const val DEFAULT_ZOOM = 15f
        private const val EARTH_RADIUS_M = 6_371_000.0
    }
}
