/*
 * Adds the response body's error code as a header. This is done only when Carrot's parameters mark
 * the URL as intercepted and the body is text, plain or gzip. The whole body is buffered and read
 * from copies, so the caller still receives the full body. Any failure, or no code found, returns
 * the response unchanged.
 */
package com.didiglobal.carrot.interceptor

import com.didiglobal.carrot.Carrot
import com.didiglobal.carrot.util.CarrotNetUtil
import com.didiglobal.carrot.util.Logger
import java.io.EOFException
import java.nio.charset.Charset
import kotlin.io.use
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource

/**
 * 读取返回的错误码
 * 不拦截未开启接口的错误码
 * 不拦截非文本数据
 */
class CarrotBodyCodeInterceptor : Interceptor {

    private val TAG = "CarrotBodyCodeInterceptor"

    /**
     * 判断响应体是否经过了除identity和gzip之外的编码，这类响应体不读取
     * identity： 这个编码是无压缩的，即原始内容
     */
    private fun isEncoded(headers: Headers): Boolean {
        // A missing Content-Encoding header counts as not encoded.
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null
                && !contentEncoding.equals("identity", ignoreCase = true)
                && !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /**
     * 验证是否是可读的文本
     */
    private fun isPlainText(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            //最多拷贝64字节留作验证是否满足初步条件
            val byteCount = buffer.size.coerceAtMost(64)
            buffer.copyTo(prefix, 0, byteCount)
            repeat(16) {
                if (prefix.exhausted()) {
                    return true
                }
                val codePoint = prefix.readUtf8CodePoint()
                //避免不合法的编码
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
        } catch (e: EOFException) {
            // A code point that readUtf8CodePoint cannot complete ends in EOFException and is
            // treated as not text.
            return false
        }
        return true
    }

    /**
     * 读取返回值中的bodyCode值，要确保次功能对接口无影响
     */
    protected fun readBodyCode(httpUrl: HttpUrl, response: Response): String {
        var bodyCode = ""
        try {
            // Without Carrot parameters nothing is read.
            if (Carrot.getParam() == null) {
                return bodyCode
            }
            //只有在需要读取bodyCode监控的时候才要读取该值
            if (!Carrot.getParam()!!.isInterceptedUrl(httpUrl) || !HttpHeaders.hasBody(response)) {
                return bodyCode
            }
            //除identity和gzip之外的编码数据流不作读取
            val headers = response.headers()
            if (isEncoded(headers)) {
                return bodyCode
            }
            if (response.body() != null) {
                //定位到原始接口，除去query的地址最为接口唯一键
                val apiKey = httpUrl.host() + httpUrl.encodedPath()
                val body: ResponseBody = response.body()!!
                val headerMap = response.headers()
                val source: BufferedSource = body.source()
                // Buffers the whole body into the source's buffer without consuming it, so the
                // caller can still read it later.
                source.request(Long.MAX_VALUE) // 需要读取全部
                //尝试读取utf-8的字符串值
                var buffer = source.buffer
                //默认使用utf-8
                val charset = body.contentType()?.charset() ?: Charset.forName("UTF-8")
                val contentEncoding = headerMap["Content-Encoding"]
                //验证是否是gzip的数据
                val isGzip = "gzip".equals(contentEncoding, ignoreCase = true)
                if (isGzip) {
                    // Inflates from a clone, so the compressed bytes stay in the source for the
                    // caller; buffer then holds a private inflated copy.
                    GzipSource(buffer.clone()).use { gzipSource ->
                        buffer = Buffer()
                        buffer.writeAll(gzipSource)
                    }
                }
                //验证buffer是否能作为字符串读取
                if (!isPlainText(buffer)) {
                    return bodyCode
                }
                // readString consumes what it reads, so plain bodies are read from a clone; the
                // gzip buffer is already a copy.
                if (!isGzip) {
                    buffer = buffer.clone()
                }
                val errno = CarrotNetUtil.parseErrno(buffer.readString(charset))
                // Int.MAX_VALUE from parseErrno is treated as no code found.
                if (errno != Int.MAX_VALUE) {
                    bodyCode = errno.toString()
                    Logger.d(TAG, "读取bodyCode成功，bodyCode=" + bodyCode + ", url=" + apiKey)
                } else {
                    Logger.d(TAG, "读取bodyCode失败 url=$apiKey")
                }
            }
        } catch (e: Throwable) {
            //任何异常情况禁止打断接口流程
            Logger.error(TAG, "读取bodyCode异常, url=$httpUrl", e)
            e.printStackTrace()
        }
        return bodyCode
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        // The request proceeds first, so the code is read from the real response.
        val response = realChain.proceed(chain.request())
        val httpUrl = chain.request().url()
        var bodyCode = readBodyCode(httpUrl, response)
        if (bodyCode.isNotEmpty()) {
            // The header is added only when a code was found.
            return response.newBuilder().header("rabbit_response_body_code", bodyCode).build()
        }
        return response
    }
}
