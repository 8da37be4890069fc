/*
 * Holds one tracked call's id and start time plus mutable RTT fields; copy() duplicates all five
 * values into a new instance.
 */
package com.didiglobal.teemo

class CallRecord(val id: String, val startTime: Long) {
    var httpRTT = -1
    var rttReportTime = 0L
    var isTrans = false
    fun copy(): CallRecord {
        val record = CallRecord(id, startTime)
        record.httpRTT = httpRTT
        record.rttReportTime = rttReportTime
        record.isTrans = isTrans
        return record
    }
}
