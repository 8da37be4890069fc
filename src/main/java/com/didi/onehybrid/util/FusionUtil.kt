/*
 * Extension helpers for the hybrid web layer: they add a marker to a web view's user agent, derive
 * an MD5 cache key from a URL, detach a view from its parent, and log analytics events before
 * sending them to Omega. The functions share no state and can be called in any order.
 */
package com.didi.onehybrid.util

import android.content.MutableContextWrapper
import android.view.View
import android.view.ViewGroup
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.util.log.FusionLog
import com.didichuxing.omega.sdk.Omega
import java.net.URLDecoder

/**
 * 添加自定义UA标识
 */
fun IWebView.appendUserAgent(ua: String) {
    val settings = webSettings
    val beforeUserAgent = settings.userAgentString
    // This is a substring check, so calling it again with the same marker leaves the user agent
    // unchanged.
    if (beforeUserAgent.contains(ua)) {
        FusionLog.log("append UserAgent is already exist")
        return
    }

    // The marker is joined with one space, so "UA" plus "X" becomes "UA X".
    val afterUserAgent = "$beforeUserAgent $ua"
    FusionLog.log("append UserAgent before：$beforeUserAgent \n  after：$afterUserAgent")
    settings.userAgentString = afterUserAgent
}

/**
 * 计算[this]值的MD5key，
 * text/html类型的url先解码，生成key时截取到第一个?
 */
fun String.getMD5Key(): String {
    var url = this
    try {
        val mineFormat = FusionMimeTypeMap.getMimeTypeFromUrl(url) ?: ""
        // Only URLs judged text/html lose their query, so "p.html?t=1" and "p.html?t=2" map to one
        // key.
        if (mineFormat == "text/html") {
            val decodeUrl = URLDecoder.decode(url, "UTF-8")
            val splitIndex = decodeUrl.indexOf("?")
            if (splitIndex != -1) {
                url = decodeUrl.substring(0, splitIndex)
                FusionLog.log("remove query .... ,mime =$mineFormat ,url =$url")
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    // If mime lookup or decoding throws, the undecoded input is hashed instead.
    return MD5Util.md5(url) ?: ""
}

/**
 * 从父布局中移除当前View
 * 注意传递进来的context是MutableContextWrapper的情况，
 * 需要setBaseContext(FusionEngine.getApplication())
 */
fun View.removeFromParent(): Boolean {
    return try {
        if (parent == null) return true
        (parent as? ViewGroup)?.removeView(this)
        val viewContext = context ?: return false
        // The detached view's wrapper is pointed at the application instead of its previous base
        // context.
        if (viewContext is MutableContextWrapper) {
            val application = FusionEngine.getApplication()
            viewContext.baseContext = application
        }
        true
    } catch (e: Throwable) {
        FusionLog.log("removeFormParent is fail ${e.message}")
        e.printStackTrace()
        // Any failure during removal is logged and returned as false.
        false
    }
}

/**
 * Omega打点
 */
fun trackOmegaEvent(eventId: String, attrs: Map<String, Any>) {
    FusionLog.log("Omega trackEvent ：eventId $eventId  attrs size ：${attrs.size}")
    Omega.trackEvent(eventId, attrs)
}
