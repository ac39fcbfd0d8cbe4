package com.ixlevio.vehicle1.location.fragment

import androidx.fragment.app.FragmentActivity
import com.ixlevio.databinding.VehicleCtaBinding
import com.ixlevio.landing.vehiclefragment.model.Vehicle

/**
 * Builds the CTA row at the top of the live bottom sheet for one vehicle.
 */
class VehicleCtaBinder(private val vehicle: Vehicle) {
    fun bind(activity: FragmentActivity): VehicleCtaBinding {
        val binding = VehicleCtaBinding.inflate(activity.layoutInflater)
        binding.liveVehicleNumber.text = vehicle.vehicleNumber
        return binding
    }
}
