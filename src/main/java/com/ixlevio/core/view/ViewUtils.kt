package com.ixlevio.core.view

import android.net.Uri
import android.view.View
import android.widget.ImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun setVisible(view: View, visible: Boolean) {
        if (visible) show(view) else hide(view)
    }

    /**
     * Loads a local file or content path. There is no network image loader in the app.
     */
    fun loadImage(imageView: ImageView, path: String?) {
        imageView.setImageURI(path?.let { Uri.parse(it) })
    }

    /**
     * Registers once. A subscriber without @Subscribe methods stays unregistered.
     */
    fun registerEventBus(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(subscriber)) return
        try {
            bus.register(subscriber)
        } catch (e: EventBusException) {
        }
    }

    fun unregisterEventBus(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
