/*
 * Reads a remote config toggle once, on first access to the object, into a list of hosts and a
 * list of APIs (core entries plus other entries), then logs what it loaded. It also keeps a debug
 * switch that is read from and written to global storage under TAG. Toggling can turn that switch
 * on only while netPassEnabled is true.
 */
package com.didiglobal.express.driver.dokit

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.app.SpService
import com.didiglobal.express.driver.service.log.LogService

object CoreInterfaceTool {
    //日志 tag，同时作为开关存储的key
    const val TAG = "L1sDebugCheckIntercept"

    //Apollo 配置的 hosts 中的拦截域名列表
    var hosts: ArrayList<String> = arrayListOf()
    //不拦截的接口：coreApis + otherApis
    var apis: ArrayList<String> = arrayListOf()

    var netPassEnabled = false
        get() {
            return field
        }

    private var debugCheckIntercept: Boolean = false

    init {
        var coreApis = arrayListOf<String>()
        var otherApis = arrayListOf<String>()
        // If n() gives null, nothing is parsed and netPassEnabled stays false.
        Apollo.n("freight_core_interface_net_pass")?.let {
            if (it.a()) {
                netPassEnabled = true
                it.c()?.let { toggle ->
                    var hostsString =
                        toggle.g("hosts", "")!!
                    // Each value is a comma-separated list, and an empty string splits into one
                    // empty entry, so a blank config still adds one "" item.
                    var hostsList = hostsString.split(",")
                    hostsList.forEach { host ->
                        hosts.add(host)
                    }
                    var coreApisString =
                        toggle.g("coreApis", "")!!
                    var coreApisInterface = coreApisString.split(",")
                    coreApisInterface.forEach { api ->
                        coreApis.add(api)
                    }
                    var otherApisString =
                        toggle.g("otherApis", "")!!
                    var otherApisInterface = otherApisString.split(",")
                    otherApisInterface.forEach { api ->
                        otherApis.add(api)
                    }
                }
                // apis holds the core entries first, then the other ones.
                apis.addAll(coreApis)
                apis.addAll(otherApis)
            } else {
                netPassEnabled = false
            }
        }


        // Logging runs even when nothing was loaded, so it prints the empty lists.
        LogService.getInstance().errorWithTag(TAG, "拦截的域名：$hosts")
        coreApis.forEachIndexed { index, api ->
            LogService.getInstance().errorWithTag(TAG, "核心接口不拦截：$index == $api")
        }
        otherApis.forEachIndexed { index, api ->
            LogService.getInstance().errorWithTag(TAG, "Apollo配置不拦截：$index == $api")
        }
    }

    // 从全局存储读取开关状态，读取不到时沿用当前值
    fun isDebugCheckIntercept(): Boolean {
        val preferences = SpService.getInstance().global()
        // Keeps the in-memory value when global storage or the stored value is null, and caches
        // whatever it reads.
        debugCheckIntercept = preferences?.getValue(
            TAG,
            debugCheckIntercept
        ) ?: debugCheckIntercept
        return debugCheckIntercept
    }

    fun toggleDebugCheckIntercept() {
        // Works from the in-memory value. With netPassEnabled false the result is always false.
        // With it true, false becomes true and true becomes false, and the result is then saved.
        CoreInterfaceTool.debugCheckIntercept = netPassEnabled && !debugCheckIntercept
        SpService.getInstance().global()?.putValue(
            TAG,
            CoreInterfaceTool.debugCheckIntercept
        )
    }
}
