/*
 * Treats a coordinate at or below zero as invalid, so a latitude of 0.0 yields true.
 */
package com.didichuxing.bigdata.dp.locsdk.common.ext

import com.didichuxing.bigdata.dp.locsdk.common.DLocation

/**
 * 是否为无效经纬度
 * @return Boolean
 */
fun DLocation.isLatLngInvalid(): Boolean {
    return latitude <= 0 || longitude <= 0
}
