/*
 * Adds HTTP range-resume headers to attempts and records the server's resume validators. A request
 * carrying ResumeDirective, RetrySession and RetryExecutionContext tags gets Range and If-Range
 * headers built from the session's temp-file length and its stored ETag or Last-Modified. After
 * the reply, the session's resume host, validators and range support are updated from that
 * response, so the next attempt can resume. Requests without a directive and a session go through
 * unchanged.
 */
package com.didiglobal.rabbit.interceptor

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.net.HttpURLConnection

class ResumeHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val directive = request.tag(ResumeDirective::class.java)
        val session = request.tag(RetrySession::class.java)
        val context = request.tag(RetryExecutionContext::class.java)
        // Adding headers needs all three tags, but updating the state after the reply needs only
        // the directive and the session.
        val updatedRequest = if (directive != null && session != null && context != null) {
            applyResumeHeaders(request, session, context)
        } else {
            request
        }

        val response = chain.proceed(updatedRequest)
        if (directive != null && session != null) {
            updateResumeState(session, response)
        }
        return response
    }

    private fun applyResumeHeaders(
        request: Request,
        session: RetrySession,
        context: RetryExecutionContext
    ): Request {
        // Attempts not marked resume-eligible are sent without range headers.
        if (!context.isResumeEligibleValue) {
            request.logRetry(
                "resume headers skipped for attempt #${context.attemptIndexValue} " +
                    "because resumeEligible=false"
            )
            return request
        }
        // Example: 5000 bytes already stored with ETag "abc" gives "Range: bytes=5000-" and
        // "If-Range: "abc"".
        val offset = session.getTempFileLength()
        if (offset <= 0L || !session.hasResumeData()) {
            request.logRetry(
                "resume headers skipped for attempt #${context.attemptIndexValue} " +
                    "offset=$offset hasValidator=${session.hasResumeData()}"
            )
            return request
        }
        // The ETag is preferred over Last-Modified. With neither, no headers are added, even with
        // a positive offset.
        val ifRange = session.resumeState.etag
            ?: session.resumeState.lastModified
            ?: return request
        request.logRetry(
            "resume headers applied for attempt #${context.attemptIndexValue} " +
                "range=bytes=$offset- ifRange=$ifRange"
        )
        return request.newBuilder()
            .header("Range", "bytes=$offset-")
            .header("If-Range", ifRange)
            .build()
    }

    /**
     * Runs for every response, including error replies. Blank or missing validator headers keep
     * the earlier values, but acceptRanges is overwritten each time. It is true when Content-Range
     * is present, the status is 206, or Accept-Ranges equals "bytes".
     */
    private fun updateResumeState(session: RetrySession, response: Response) {
        session.setResumeHost(response.request().url().host())
        response.header("ETag")?.takeIf { it.isNotBlank() }?.let {
            session.resumeState.etag = it
        }
        response.header("Last-Modified")?.takeIf { it.isNotBlank() }?.let {
            session.resumeState.lastModified = it
        }
        val acceptRanges = response.header("Accept-Ranges")
        val hasRangeResponse = response.header("Content-Range") != null ||
            response.code() == HttpURLConnection.HTTP_PARTIAL ||
            acceptRanges.equals("bytes", ignoreCase = true)
        session.resumeState.acceptRanges = hasRangeResponse
        response.request().logRetry(
            "resume state updated code=${response.code()} " +
                "etag=${session.resumeState.etag} " +
                "lastModified=${session.resumeState.lastModified} " +
                "acceptRanges=${session.resumeState.acceptRanges} " +
                "acceptRangesHeader=$acceptRanges " +
                "contentRange=${response.header("Content-Range")}"
        )
    }
}
