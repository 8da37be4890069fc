package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.util.Logger
import okhttp3.Request

const val LOG_TAG = "RetryPolicy"
const val DEFAULT_DELAY_MS = 3000L

internal fun Request.logDebug(message: String) {
    // Only requests tagged with a RetryPolicyDebugSink receive debug messages; otherwise nothing
    // is emitted.
    tag(RetryPolicyDebugSink::class.java)?.onDebugMessage(message)
}

internal fun Request.logRetry(
    message: String,
    session: RetrySession? = tag(RetrySession::class.java)
) {
    logDebug(message)
    Logger.e(LOG_TAG, "${describeRequest(this, session)} $message")
}

/**
 * Builds the log prefix; a request without a session is shown as sid=no-session.
 */
private fun describeRequest(request: Request, session: RetrySession?): String {
    var path = ""
    try {
        path = request.url().encodedPath()
    } catch (ignored: Throwable) {
        // The path is optional in the log line.
    }
    val sid = session?.logId ?: "no-session"
    return "sid=$sid method=${request.method()} host=${request.url().host()} path=$path"
}
