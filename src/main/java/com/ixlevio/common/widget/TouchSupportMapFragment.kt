/*
 * Wraps the map view in a FrameLayout that reports each touch event to the TouchListener before
 * dispatching it as usual. The listener's return value is ignored, so it can watch touches but not
 * consume them.
 */
package com.ixlevio.common.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

/** A map fragment that reports every touch to a listener; the map still gets the touch. */
class TouchSupportMapFragment : SupportMapFragment() {

    interface TouchListener {
        fun onTouch(event: MotionEvent?): Boolean
    }

    private var touchListener: TouchListener? = null

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mapView = super.onCreateView(inflater, container, savedInstanceState)
        return TouchWrapper(inflater.context).apply { addView(mapView) }
    }

    private inner class TouchWrapper(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
            // This runs before dispatch, so the listener sees each touch even when the map handles
            // it; nothing is reported before setTouchListener.
            touchListener?.onTouch(event)
            return super.dispatchTouchEvent(event)
        }
    }
}
