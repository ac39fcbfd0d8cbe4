/*
 * A process-wide singleton. It holds the app component, a fragment component that is created
 * lazily and lives until resetFragmentComponent, and the latest vehicle detail component until it
 * is released.
 */
package com.ixlevio.core.di.graph

import android.content.Context
import com.ixlevio.core.di.component.AppComponent
import com.ixlevio.core.di.component.FragmentComponent
import com.ixlevio.core.di.component.VehicleDetailComponent

/**
 * Holds the app's components: one for the app, one per fragment view and one per vehicle
 * detail screen.
 */
class DependencyGraph private constructor() {
    val component = AppComponent()
    private var fragmentComponent: FragmentComponent? = null
    private var vehicleDetailComponent: VehicleDetailComponent? = null

    fun getFragmentComponent(): FragmentComponent =
        fragmentComponent ?: FragmentComponent(component).also { fragmentComponent = it }

    fun resetFragmentComponent() {
        fragmentComponent = null
    }

    /**
     * Creates a new component on every call and replaces the stored one; the component keeps the
     * application context, not the passed one.
     */
    fun vehicleDetailComponent(vehicleId: Long, context: Context): VehicleDetailComponent =
        VehicleDetailComponent(vehicleId, context.applicationContext).also { vehicleDetailComponent = it }

    fun releaseVehicleDetailComponent() {
        vehicleDetailComponent = null
    }

    companion object {
        private val instance = DependencyGraph()

        @JvmStatic
        fun getInstance(): DependencyGraph = instance
    }
}
