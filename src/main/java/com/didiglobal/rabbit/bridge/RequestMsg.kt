/*
 * Carries one outgoing request's URL, headers and body text to request listeners. contentLength is
 * -1 when the request has no body.
 */
package com.didiglobal.rabbit.bridge

import okhttp3.Headers
import okhttp3.HttpUrl

open class RequestMsg(
    //请求实体
    val url: HttpUrl,
    val headers: Headers,
    val body: String,
    //请求字节大小
    val contentLength: Long
) {
    override fun toString(): String {
        return "RequestMsg{\n     url:$url,\n     headers:$headers,\n     bodyBytesSize:$contentLength},\n     body:$body\n}"
    }
}
