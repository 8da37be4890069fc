package com.didiglobal.teemo

/**
 * How Detector probes the network when observed requests time out. Times are in milliseconds.
 */
class DetectParams(
    /** The host probed (DNS lookup, then a TCP connect to port 443); empty turns probing off. */
    val host: String = "",
    /** Only requests started within this window count. */
    val rttRange: Long = 30_000L,
    /** A request still running after this long counts as timed out. */
    val rttTimeout: Long = 5_000L,
    /** This many timed-out requests start a probe. */
    val rttCount: Int = 3,
    /** At least this long between probes. */
    val interval: Long = 60_000L,
    val dnsTimeout: Long = 3_000L,
    val pingTimeout: Int = 3_000
)
