package com.ixlevio.user.data.model

import kotlin.math.roundToInt

/**
 * A measured value with its unit, e.g. a speed of 42 "km/h".
 */
data class UnitModel(val value: Double, val unit: String) {
    val intValueWithUnit: String
        get() = "${value.roundToInt()} $unit"
}
