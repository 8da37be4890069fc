package com.didichuxing.bigdata.dp.locsdk.common

/**
 * Extra data a location source attaches to a DLocation, one per kind (keyed by class).
 */
interface DLocationExtra
