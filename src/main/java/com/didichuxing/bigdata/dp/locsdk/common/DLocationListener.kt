package com.didichuxing.bigdata.dp.locsdk.common

/**
 * Receives the locations of a DLocationPlugin, or its errors.
 */
interface DLocationListener {
    fun onLocationChanged(location: DLocation)

    fun onLocationError(error: DLocationError?)
}
