package com.didichuxing.bigdata.dp.locsdk.common

/**
 * Why a location source could not give a location.
 */
data class DLocationError(val code: Int, val message: String?)
