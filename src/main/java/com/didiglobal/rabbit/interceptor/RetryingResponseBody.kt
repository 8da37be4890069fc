/*
 * Presents a RetryingSource over the first response as an OkHttp body, with type and length fixed
 * at construction.
 */
package com.didiglobal.rabbit.interceptor

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import java.io.IOException

internal class RetryingResponseBody(
    initialResponse: Response,
    private val mediaType: MediaType?,
    private val declaredLength: Long,
    private val recover: (Response, IOException) -> Response?
) : ResponseBody() {
    /**
     * Buffered once, so every source() call returns the same stream.
     */
    private val source = RetryingSource(initialResponse, recover).buffer()

    override fun contentType() = mediaType
    override fun contentLength() = declaredLength
    override fun source(): BufferedSource = source
}
