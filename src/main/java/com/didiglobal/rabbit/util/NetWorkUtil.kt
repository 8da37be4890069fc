/*
 * Stateless helpers for logging OkHttp traffic. They decide whether a body can be shown and format
 * headers and bodies with sensitive values masked.
 */
package com.didiglobal.rabbit.util

import okhttp3.Headers
import okhttp3.Request
import okio.Buffer
import java.io.EOFException
import java.util.Locale

@Suppress("ConstantConditionIf", "NAME_SHADOWING", "JoinDeclarationAndAssignment")
object NetWorkUtil {

    @JvmStatic
    fun hasEncodedBody(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"] ?: return false
        // With no header, or with identity or gzip, it returns false; any other coding, such as
        // "br", counts as encoded.
        return !contentEncoding.equals("identity", true) && !contentEncoding.equals("gzip", true)
    }

    @JvmStatic
    fun hasRequestBody(request: Request?): Boolean {
        // A body is counted only when one is present and the method is not GET, HEAD, DELETE or
        // OPTIONS.
        if (request == null || request.body() == null) {
            return false
        }
        val method = request.method()
        return !method.equals("GET", true)
                && !method.equals("HEAD", true)
                && !method.equals("DELETE", true)
                && !method.equals("OPTIONS", true)
    }

    @JvmStatic
    fun formatHeaders(headers: Headers, ignore: Set<String>, redact: Set<String>): String {
        val max = headers.size()
        val builder = StringBuilder()
        for (i in 0 until max) {
            val name = headers.name(i).lowercase(Locale.getDefault())
            // ignore is checked against the lowercased name, but redact against the name as sent.
            // So headers "A: 1" and "Cookie: x" with redact {"Cookie"} give "A: 1,Cookie: ****".
            if (ignore.contains(name)) {
                continue
            }
            val value = if (redact.contains(headers.name(i))) "****" else headers.value(i)
            builder.append(headers.name(i))
                .append(": ")
                .append(value)
            if (i != max - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun redactBody(content: String, redact: Set<String>): String {
        return try {
            var target = content
            for (key in redact) {
                // Only matches a string value written with no space around the colon:
                // {"token":"abc"} becomes {"token":"****"}, but "token": "abc" stays as it is. If
                // anything throws, the text comes back unchanged.
                val regex = Regex("\"$key\":\".*?\"")
                target = target.replace(regex, "\"$key\":\"****\"")
            }
            target
        } catch (e: Throwable) {
            content
        }
    }

    @JvmStatic
    fun isPrintable(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            // Only the first 64 bytes are copied, and at most 16 code points are checked, which
            // leaves the caller's buffer unread. An empty buffer counts as printable.
            val byteCount = if (buffer.size < 64) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }
}
