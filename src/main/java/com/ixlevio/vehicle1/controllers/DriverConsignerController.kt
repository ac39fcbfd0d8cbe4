/*
 * Inflates its section once and re-renders it on bind and on every resume. Permissions come from
 * PermissionManager, and names come from companion maps keyed by vehicle id. The resume refresh
 * works only while an owner has the controller registered.
 */
package com.ixlevio.vehicle1.controllers

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixlevio.R
import com.ixlevio.core.view.ViewUtils
import com.ixlevio.permission.manager.PermissionManager

/**
 * The driver and consigner section: each row shows only with its read permission. Names come
 * from [drivers] and [consigners], filled by the app's sync.
 */
class DriverConsignerController(inflater: LayoutInflater) : LifecycleEventObserver {

    val view: View = inflater.inflate(R.layout.live_driver_consigner, null, false)
    /**
     * Null until bindVehicle is called; render does nothing before then.
     */
    private var vehicleId: Long? = null

    fun bindVehicle(vehicleId: Long) {
        this.vehicleId = vehicleId
        render()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Resume re-reads permissions and names, picking up any changes made while the screen was
        // away.
        if (event == Lifecycle.Event.ON_RESUME) render()
    }

    private fun render() {
        val id = vehicleId ?: return
        val driver = view.requireViewById<TextView>(R.id.live_driver)
        val consigner = view.requireViewById<TextView>(R.id.live_consigner)
        // A row shows only on an explicit true, so a permission that is missing or not yet fetched
        // hides it.
        ViewUtils.setVisible(driver, PermissionManager.getDriverPermissions()?.isReadable == true)
        ViewUtils.setVisible(consigner, PermissionManager.getConsignerPermissions()?.isReadable == true)
        val none = view.context.getString(R.string.live_not_assigned)
        // A vehicle absent from a map shows the not-assigned text in that row.
        driver.text = view.context.getString(R.string.live_driver, drivers[id] ?: none)
        consigner.text = view.context.getString(R.string.live_consigner, consigners[id] ?: none)
    }

    companion object {
        /**
         * Shared by every instance, so an entry written for an id shows in each section bound to
         * that id at its next render.
         */
        val drivers = HashMap<Long, String>()
        val consigners = HashMap<Long, String>()
    }
}
