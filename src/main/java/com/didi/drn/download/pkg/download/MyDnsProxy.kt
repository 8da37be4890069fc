/*
 * Provides OkHttp host resolution by delegating each lookup to Lolly.lookup and logging the
 * addresses it returns.
 */
package com.didi.drn.download.pkg.download

import com.didi.drn.download.pkg.utils.LogUtils
import com.didiglobal.lolly.Lolly
import java.net.InetAddress
import okhttp3.Dns

class MyDnsProxy : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val result = Lolly.lookup(hostname)
        // 打印解析得到的 IP 地址
        LogUtils.logInfoWithTag("MyDnsProxy", "lookup: $result")
        return result
    }

}
