package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * Which signals a network-location request carries.
 */
public enum ValidFlagEnum {
    none,
    wifi,
    cell,
    mixed
}
