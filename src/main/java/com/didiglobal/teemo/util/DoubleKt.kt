package com.didiglobal.teemo.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounds half up to the given number of decimals, e.g. 0.12345.scale(3) == 0.123.
 */
fun Double.scale(decimals: Int): Double = BigDecimal(this).setScale(decimals, RoundingMode.HALF_UP).toDouble()
