package com.ixlevio.vehicle1.model

import java.io.Serializable

/**
 * The vehicle's icon kind and display number, as shown and edited on the details screen.
 */
class VehicleDetails(
    var iconKind: String? = null,
    var displayNumber: String? = null
) : Serializable
