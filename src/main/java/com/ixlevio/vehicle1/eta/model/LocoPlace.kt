package com.ixlevio.vehicle1.eta.model

import java.io.Serializable

/**
 * A picked destination for the ETA screen.
 */
class LocoPlace(
    val address: String?,
    val latitude: Double?,
    val longitude: Double?
) : Serializable
