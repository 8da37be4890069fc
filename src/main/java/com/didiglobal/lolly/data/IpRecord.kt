package com.didiglobal.lolly.data

import java.io.Serializable

/**
 * 对应的IP地址
 */
class IpRecord : Serializable {
    // Http DNS 查询到的IP地址
    var ip: String = ""
}
