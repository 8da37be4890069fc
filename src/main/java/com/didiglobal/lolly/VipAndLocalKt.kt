/*
 * Labels where a connection address came from, using the "hostname/literal" form of
 * InetAddress.toString(). A non-empty hostname part means the system resolver. Otherwise the
 * address is VIP if it is listed in VIPConstant.VIP, and HTTPDNS if not.
 */
@file:JvmName("VipAndLocalKt")

package com.didiglobal.lolly

import com.didiglobal.lolly.utils.Logger
import java.net.InetAddress

fun InetAddress?.ipSource(): String {
    this ?: return "ip_is_null"
    // Stays "error" if toString or the lookup below throws.
    var source = "error"
    var detail = ""
    try {
        detail = toString()
        val ipS = detail.split("/")
        if(ipS[0].isEmpty().not()) {
            source = "LocalDNS"
        }else {
            if(VIPConstant.VIP.contains(hostAddress)) source = "VIP" else source = "HTTPDNS"
        }
    }catch (t: Throwable){
        Logger.error(VipAndLocal.tag, "获取ip源失败：$t")
    }
    Logger.debug(VipAndLocal.tag, "建联ip=$detail，取自$source")
    return source
}
