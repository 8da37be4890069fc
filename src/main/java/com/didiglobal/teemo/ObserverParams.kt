package com.didiglobal.teemo

/**
 * How Observer turns request RTTs into a weak/normal verdict. Times are in milliseconds.
 */
class ObserverParams(
    /** Requests whose body is at least this many bytes are not observed. */
    val httpRttEffectiveBodySize: Long = 100 * 1024L,
    /** The RTT recorded for a request that failed without one. */
    val failedRequestRTT: Int = 10_000,
    /** The factor a long-connection (Trans) RTT is scaled by. */
    val transRTTCoefficient: Double = 1.0,
    /** RTTs above this are dropped as noise. */
    val rttEffectiveTimeMax: Int = 60_000,
    /** At most this many RTTs are kept. */
    val rttMaxCache: Int = 50,
    /** An RTT's weight halves every this many milliseconds. */
    val rttHalfLife: Double = 60_000.0,
    /** A weighted-median RTT above this is weak. */
    val httpRttThreshold: Int = 1_500,
    /** 1: weighted median. */
    val median: Int = 1
)
