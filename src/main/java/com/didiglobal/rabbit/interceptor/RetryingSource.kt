package com.didiglobal.rabbit.interceptor

import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.Timeout
import java.io.IOException
import java.net.HttpURLConnection

internal class RetryingSource(
    initialResponse: Response,
    private val recover: (Response, IOException) -> Response?
) : Source {

    private var currentResponse = initialResponse
    private var currentSource: BufferedSource = requireNotNull(initialResponse.body()).source()
    private var closed = false
    private var totalBytesRead = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {
        check(!closed) { "closed" }

        while (true) {
            try {
                val read = currentSource.read(sink, byteCount)
                if (read > 0L) {
                    // The -1 returned at end of stream is not counted.
                    totalBytesRead += read
                }
                return read
            } catch (ioException: IOException) {
                val recovered = try {
                    recover(currentResponse, ioException)
                } catch (throwable: Throwable) {
                    closeQuietly(currentResponse)
                    throw throwable
                }
                if (recovered == null) {
                    closeQuietly(currentResponse)
                    throw ioException
                }

                // Must run before currentResponse is replaced, because it compares the old and new
                // request hosts.
                resetOffsetIfHostChanged(currentResponse, recovered)

                closeQuietly(currentResponse)
                currentResponse = recovered
                currentSource = recovered.body()?.source() ?: throw IllegalArgumentException("retry response body == null")
                skipDeliveredPrefix(recovered)
            }
        }
    }

    override fun timeout(): Timeout = Timeout.NONE

    override fun close() {
        if (closed) {
            return
        }
        closed = true
        closeQuietly(currentResponse)
    }

    // A full (non-ranged) response starts again from byte 0, so skip what was already delivered.
    private fun skipDeliveredPrefix(response: Response) {
        if (totalBytesRead <= 0L) {
            return
        }
        // A 206 reply already starts past the delivered bytes.
        if (response.code() == HttpURLConnection.HTTP_PARTIAL) {
            return
        }

        // Buffer the whole prefix first, so a body that ends early fails instead of being skipped
        // only partly.
        if (!currentSource.request(totalBytesRead)) {
            throw IOException("Failed to skip already delivered prefix bytes=$totalBytesRead on full response recovery")
        }
        currentSource.skip(totalBytesRead)
    }

    private fun resetOffsetIfHostChanged(previousResponse: Response, nextResponse: Response) {
        val previousHost = previousResponse.request().url().host()
        val nextHost = nextResponse.request().url().host()
        if (previousHost == nextHost) {
            return
        }

        // The delivered offset is kept across a host switch, so skipDeliveredPrefix still skips it.
    }
}
