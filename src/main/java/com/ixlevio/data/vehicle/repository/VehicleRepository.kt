/*
 * Keeps one shared in-memory map of vehicles keyed by uniqueId. put replaces a vehicle that has
 * the same id, and clear empties the map.
 */
package com.ixlevio.data.vehicle.repository

import com.ixlevio.landing.vehiclefragment.model.Vehicle

/**
 * The vehicles the app's sync has fetched, by id.
 */
class VehicleRepository private constructor() {
    /**
     * LinkedHashMap keeps first-insertion order, and putting an existing id again does not move
     * it.
     */
    private val vehicles = LinkedHashMap<Long, Vehicle>()

    fun getVehicle(id: Long?): Vehicle? = vehicles[id]

    /**
     * toList returns a copy, so a later put or clear does not change a list already handed out.
     */
    fun getVehicles(): List<Vehicle> = vehicles.values.toList()

    fun put(vehicle: Vehicle) {
        vehicles[vehicle.uniqueId] = vehicle
    }

    fun clear() {
        vehicles.clear()
    }

    companion object {
        private val instance = VehicleRepository()

        @JvmStatic
        fun getInstance(): VehicleRepository = instance
    }
}
