package com.ixlevio.vehicle1.controllers

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixlevio.R

/**
 * The vehicle control (immobilisation) section: its button switches the vehicle between running
 * and immobilised; each change and each resume reports the status to the [Listener].
 */
class VehicleControlController(inflater: LayoutInflater, private val listener: Listener) : LifecycleEventObserver {

    interface Listener {
        /** first: a colour resource for the status banner, or -1 for none; second: a string resource. */
        fun onStatusChanged(colorAndTextPair: Pair<Int, Int>)
    }

    val view: View = inflater.inflate(R.layout.live_vehicle_control, null, false)
    private var vehicleId: Long? = null

    init {
        view.requireViewById<Button>(R.id.live_control_toggle).setOnClickListener { toggle() }
    }

    fun bindVehicle(vehicleId: Long) {
        this.vehicleId = vehicleId
        render()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) render()
    }

    private fun toggle() {
        val id = vehicleId ?: return
        if (!immobilisedVehicles.remove(id)) immobilisedVehicles.add(id)
        render()
    }

    private fun render() {
        val id = vehicleId ?: return
        val immobilised = id in immobilisedVehicles
        val status = if (immobilised) R.string.live_immobilised else R.string.live_mobile
        view.requireViewById<TextView>(R.id.live_control_status).setText(status)
        view.requireViewById<Button>(R.id.live_control_toggle)
            .setText(if (immobilised) R.string.live_mobilise else R.string.live_immobilise)
        listener.onStatusChanged(Pair(if (immobilised) R.color.live_immobilised else -1, status))
    }

    companion object {
        /** Ids of the vehicles whose engine is immobilised. */
        val immobilisedVehicles = HashSet<Long>()
    }
}
