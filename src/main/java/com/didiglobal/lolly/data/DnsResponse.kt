/*
 * The server's reply to a DNS query: error code, message, TTL strategy and records.
 */
package com.didiglobal.lolly.data

import java.io.Serializable

/**
 * 请求DNS的结果
 */
class DnsResponse : Serializable {
    var errno: Int = 0
    var errmsg = ""
    var ttlstrategy: Int? = -1
    var list: List<DnsRecord>? = ArrayList()
}
