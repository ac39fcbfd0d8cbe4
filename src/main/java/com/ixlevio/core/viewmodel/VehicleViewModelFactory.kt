/*
 * Builds a LocationFragmentViewModel for a ViewModelProvider and hands it the vehicle id given to
 * the factory, so each such view model serves one vehicle.
 */
package com.ixlevio.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixlevio.vehicle1.location.fragment.LocationFragmentViewModel

/**
 * Builds the view models that belong to one vehicle.
 */
class VehicleViewModelFactory(private val vehicleId: Long) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for LocationFragmentViewModel or any supertype of it, such as ViewModel. Any
        // other class throws IllegalArgumentException.
        require(modelClass.isAssignableFrom(LocationFragmentViewModel::class.java)) { "Unknown view model $modelClass" }
        @Suppress("UNCHECKED_CAST")
        return LocationFragmentViewModel(vehicleId) as T
    }
}
