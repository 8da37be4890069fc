package com.didiglobal.teemo

/**
 * The weak-network config (JSON, read with Gson): whether it is on, and the parameters of the
 * RTT observer and of the active detector.
 */
class Params(
    val observer: ObserverParams = ObserverParams(),
    val detect: DetectParams = DetectParams(),
    val open: Boolean = false
)
