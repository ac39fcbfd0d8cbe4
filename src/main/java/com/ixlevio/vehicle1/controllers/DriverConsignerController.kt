package com.ixlevio.vehicle1.controllers

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixlevio.R
import com.ixlevio.permission.manager.PermissionManager

/**
 * The driver and consigner section of the live bottom sheet. Each row shows only with its read
 * permission. The names come from [drivers] and [consigners] (filled by the app's sync) and are
 * read again on every resume.
 */
class DriverConsignerController(inflater: LayoutInflater) : LifecycleEventObserver {

    val view: View = inflater.inflate(R.layout.live_driver_consigner, null, false)
    private var vehicleId: Long? = null

    fun bindVehicle(vehicleId: Long) {
        this.vehicleId = vehicleId
        render()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) render()
    }

    private fun render() {
        val id = vehicleId ?: return
        val driver = view.requireViewById<TextView>(R.id.live_driver)
        val consigner = view.requireViewById<TextView>(R.id.live_consigner)
        driver.visibility = if (PermissionManager.getDriverPermissions()?.isReadable == true) View.VISIBLE else View.GONE
        consigner.visibility = if (PermissionManager.getConsignerPermissions()?.isReadable == true) View.VISIBLE else View.GONE
        driver.text = view.context.getString(
            R.string.live_driver, drivers[id] ?: view.context.getString(R.string.live_not_assigned)
        )
        consigner.text = view.context.getString(
            R.string.live_consigner, consigners[id] ?: view.context.getString(R.string.live_not_assigned)
        )
    }

    companion object {
        /** Driver name by vehicle id. */
        val drivers = HashMap<Long, String>()

        /** Consigner name by vehicle id. */
        val consigners = HashMap<Long, String>()
    }
}
