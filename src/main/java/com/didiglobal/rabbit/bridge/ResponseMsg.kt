/*
 * Carries one finished call's request, status code, headers and body text to response listeners,
 * with the size the notifier passed in.
 */
package com.didiglobal.rabbit.bridge

import okhttp3.Call
import okhttp3.Headers
import okhttp3.Request

open class ResponseMsg(
    //请求回调
    val call: Call,
    val request: Request,
    //状态码
    val code: Int,
    //响应头
    val headers: Headers,
    //响应 body
    val body: String,
    //body size，文本大小
    val contentLength: Long
) {
    override fun toString(): String {
        return "RequestMsg{headers:$headers,body:$body,bodyBytesSize:$contentLength}"
    }
}
