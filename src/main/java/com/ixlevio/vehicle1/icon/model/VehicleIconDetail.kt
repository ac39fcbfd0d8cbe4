package com.ixlevio.vehicle1.icon.model

import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * The map icon of a vehicle. A custom icon is drawn in the colour of the vehicle's motion status;
 * any other icon keeps its own colours.
 */
class VehicleIconDetail(
    val kind: String,
    @DrawableRes val res: Int,
    private val custom: Boolean = false
) : Serializable {
    fun isCustom(): Boolean = custom
}
