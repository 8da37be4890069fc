/*
 * Runs OkHttp requests under retry control. A retry policy is looked up per URL through Rabbit's
 * Cronet hook and recorded on RequestContext. Retries start only when the policy allows them, the
 * request is replayable, no outer layer has turned inner retries off, and a call-timeout budget
 * exists. In that case RetrySession runs numbered attempts. Each HTTP 408, 429 or 5xx reply or
 * IOException becomes a RetryFailureSignal, and prepareForRetry checks it against the inner
 * policy, the remaining budget and a backoff sleep. With a resume directive and host backup both
 * set, the accepted body is wrapped so read failures start further attempts through
 * handleBodyFailure.
 */
package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.Rabbit
import com.didiglobal.rabbit.bridge.InnerRetryPolicy
import com.didiglobal.rabbit.cronet.CronetNetworkError
import com.didiglobal.rabbit.cronet.hook.CronetAttemptFailureReason
import com.didiglobal.rabbit.cronet.hook.CronetAttemptIOException
import com.didiglobal.rabbit.stat.RequestContext
import com.didiglobal.rabbit.util.Logger
import com.didiglobal.rabbit.util.OkHttpUtil
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Tag used by every retry log line written through logRetry.
 */
const val LOG_TAG = "RetryPolicy"
const val DEFAULT_DELAY_MS = 3000L

/**
 * Hands the message to a RetryPolicyDebugSink attached as a request tag. Without such a tag the
 * call does nothing.
 */
internal fun Request.logDebug(message: String) {
    tag(RetryPolicyDebugSink::class.java)?.onDebugMessage(message)
}

/**
 * logAttempt and logAttemptEvent both go to logRetry and produce identical output.
 */
internal fun logAttempt(request: Request, message: String) = request.logRetry(message)

internal fun logAttemptEvent(request: Request, message: String) = request.logRetry(message)

/**
 * Accepts null so callers can close a response that is being dropped before a retry or a rejection
 * without checking it first.
 */
internal fun closeQuietly(response: Response?) {
    response?.closeQuietly()
}

/**
 * Each message goes to the request's debug sink first and then to Logger at error level with a
 * request prefix. The session defaults to the request's RetrySession tag, so prepareForRetry
 * passes it explicitly when logging against the original request.
 */
internal fun Request.logRetry(
    message: String,
    session: RetrySession? = tag(RetrySession::class.java)
) {
    logDebug(message)
    Logger.e(LOG_TAG, "${describeRequest(this, session)} $message")
}

/**
 * Builds the "sid=… method=… host=… path=…" prefix. If reading the encoded path throws, the path
 * is left empty so the log line is still written. A missing session prints "no-session".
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

class AttemptPolicyInterceptor(
    private val retryOnConnectionFailure : Boolean = false,
) : Interceptor {
    /**
     * Separate from LOG_TAG. Used only for the direct Logger.e calls made in this class.
     */
    private val logTag = "AttemptPolicyInterceptor"

    /**
     * The gates run in this order: retry not available, inner retry disabled by an outer context,
     * no budget, request not replayable. Any of them sends the request downstream once with no
     * retry handling. The policy is logged and stored on the context before the gates, so it is
     * recorded even when retries are skipped.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val policy = Rabbit.instance.getConfig().getCronetHook().getRetryPolicy(request.url())
        val context = RequestContext.fromChainOrCreate(chain)
        logAttempt(
            request,
            "snapshot policyEnabled=${policy.isRetryEnabled} ruleMatched=${policy.isCrossHostRetry} retryEnabled=${policy.isRetryAvailable} allowResume=${policy.isHostBackup} ruleIndex=${policy.retryCount} version=${policy.timeoutMs} hostBackupSwitch=${policy.hostBackupPolicy?.backupCode ?: 0} okHttpRetryOnConnectionFailure=$retryOnConnectionFailure"
        )
        context.setRetryPolicy(
            policy.isRetryEnabled,
            policy.isCrossHostRetry,
            policy.isRetryAvailable,
            policy.isHostBackup,
            policy.retryCount,
            policy.timeoutMs,
            policy.hostBackupPolicy?.backupCode ?: 0,
            retryOnConnectionFailure
        )
        if (!policy.isRetryAvailable) {
            logAttemptEvent(request, "skip retry orchestration because retryEnabled=false")
            return chain.proceed(request)
        }

        // An outer retry layer may attach this tag. Besides being able to turn inner retries off,
        // its innerBudgetMs caps the budget built below.
        val outerContext = request.tag(OuterRetryExecutionContext::class.java)
        if (outerContext?.isInnerRetryDisabled == true) {
            logAttempt(
                request,
                "skip retry orchestration because outer retry disabled inner retry outerRound=${outerContext.roundIndex}/${outerContext.maxRounds}"
            )
            return chain.proceed(request)
        }

        // Null when the call has neither a deadline nor a timeout, or when building the budget
        // throws. Every retry limit depends on the remaining time, so without a budget the request
        // runs once.
        val budget = createRetryBudget(chain, outerContext)
        if (budget == null) {
            logAttempt(
                request,
                "skip retry orchestration because callTimeout is not configured"
            )
            return chain.proceed(request)
        }
        if (!RetryInterceptorSupport.isReplayable(request)) {
            Logger.e(logTag, "skip attempt policy orchestration for non-replayable request: ${request.url()}")
            logAttemptEvent(request, "skip retry orchestration because request is not replayable")
            return chain.proceed(request)
        }

        // The session carries the policy snapshot, the optional ResumeDirective tag and the budget
        // across all attempts. It also holds the attempt counter, the resume temp-file length and
        // the validators.
        val session = RetrySession(
            request,
            policy,
            request.tag(ResumeDirective::class.java),
            budget,
        )
        // The body is wrapped for read retries only when the caller asked for resumption and the
        // policy's host-backup flag is set. Otherwise a failure while reading the body goes
        // straight to the caller.
        val enableHostBackupSwitch = session.resumeDirective != null &&
            policy.isHostBackup
        return executeWithRetries(chain, session, enableHostBackupSwitch, context)
    }

    /**
     * The loop ends only by returning an accepted response or by throwing. A retryable IOException
     * is saved in lastSignal and lastException and checked at the top of the next pass. A
     * retryable HTTP response is checked at once, so the pair is cleared and the response is not
     * checked twice.
     */
    private fun executeWithRetries(
        chain: Interceptor.Chain,
        session: RetrySession,
        enableHostBackupSwitch: Boolean,
        context: RequestContext,
    ): Response {
        var lastSignal: RetryFailureSignal? = null
        var lastException: IOException? = null

        while (true) {
            // On the first pass both values are null, so the first attempt always runs. If a later
            // check refuses, the last transport exception is rethrown as it was.
            if (lastSignal != null && lastException != null &&
                !prepareForRetry(lastSignal, session, chain.call().isCanceled())
            ) {
                throw lastException
            }

            // The request built for this numbered attempt must carry a RetryExecutionContext tag.
            // Otherwise requireNotNull throws IllegalArgumentException.
            val request = session.buildAttemptRequest(session.incrementAttemptCount())
            val attemptContext = requireNotNull(request.tag(RetryExecutionContext::class.java))
            logAttempt(
                request,
                "attempt #${attemptContext.attemptIndexValue} host=${attemptContext.currentHostValue} hostAttemptIndex=${attemptContext.hostAttemptIndexValue} usingBackupHost=${attemptContext.isUsingBackupHostValue} resumeEligible=${attemptContext.isResumeEligibleValue} attemptBudgetMs=${attemptContext.attemptBudgetMsValue} resumeOffset=${session.getTempFileLength()} remainingBudgetMs=${session.getBudgetLimit()}"
            )
            context.recordAttempt(attemptContext.attemptIndexValue, attemptContext.isUsingBackupHostValue)
            // Holds the exception thrown when a retry after an HTTP reply is refused, so the catch
            // below can recognise it by identity and rethrow it without classifying it as a
            // transport failure.
            var refusedRetry: IOException? = null
            try {
                val response = chain.proceed(request)
                // A null signal means the status is not 408, 429 or 5xx, so the response is
                // accepted.
                val signal = classifyResponse(response)
                if (signal == null) {
                    // A Range request answered with anything but 206 throws an IOException here.
                    // The catch below classifies it like any other transport error, so it may
                    // itself be retried.
                    validateResumeResponse(response)
                    logAttempt(
                        request,
                        "attempt #${attemptContext.attemptIndexValue} response accepted code=${response.code()}"
                    )
                    // A response without a body has nothing to re-read, so it is returned without
                    // wrapping.
                    return if (enableHostBackupSwitch && response.body() != null) {
                        wrapResponseBodyForRetry(response, chain, session, context)
                    } else {
                        response
                    }
                }
                logAttempt(
                    request,
                    "attempt #${attemptContext.attemptIndexValue} got retryable response code=${response.code()}"
                )
                // The rejected response is closed before the next attempt so its body is not left
                // open.
                closeQuietly(response)
                // If the retry is refused, the caller receives this exception, for example "retry
                // for http 503".
                val retryException = IOException("retry for http ${response.code()}")
                if (!prepareForRetry(signal, session, chain.call().isCanceled())) {
                    logAttempt(
                        request,
                        "stop retry after response code=${response.code()} because prepareForRetry=false"
                    )
                    refusedRetry = retryException
                    throw retryException
                }
                // Already prepared for this response, so the next attempt starts without another check.
                lastSignal = null
                lastException = null
            } catch (e: IOException) {
                // Identity check: only the exact exception from a refused HTTP retry skips
                // classification.
                if (e === refusedRetry) throw e
                // Transport failures are classified with isCronetResponse=false and no engine
                // hint, so the message-text mapping is skipped. Only CronetNetworkError or a
                // CronetAttemptIOException can mark the signal as coming from Cronet.
                val signal = classifyFailure(e, false)
                if (signal == null) {
                    logAttemptEvent(
                        request,
                        "attempt #${attemptContext.attemptIndexValue} failed with non-retryable ${e.javaClass.simpleName}: ${e.message}"
                    )
                    throw e
                }
                logAttempt(
                    request,
                    "attempt #${attemptContext.attemptIndexValue} failed with retryable signal=$signal error=${e.javaClass.simpleName}: ${e.message}"
                )
                lastException = e
                lastSignal = signal
            }
        }
    }

    /**
     * 统一把异常归到稳定错误码上：
     * - Cronet internalErrorCode 优先
     * - 文本 mapping 作为降级兜底
     * - 最终退回通用错误码
     */
    private fun classifyFailure(
        e: IOException,
        isCronetResponse: Boolean,
        engine: TransportEngine? = null,
    ): RetryFailureSignal? {
        // A null return means "never retry". Callers then rethrow the exception or stop retrying.
        if (e is ProtocolException) {
            return null
        }
        if (isCanceledMessage(e)) {
            return null
        }
        // The text mapping runs only when resolveErrorCode gives null and the caller passes engine
        // CRONET with isCronetResponse true, as handleBodyFailure does for bodies from Cronet
        // responses. Example: a Cronet body read failing with "Connection reset" gives -101.
        val cronetInternalCode = CronetNetworkError.INSTANCE.resolveErrorCode(e)
            ?: if (engine == TransportEngine.CRONET && isCronetResponse) {
                mapErrorMessageToCode(e)
            } else {
                null
            }
        // A resolved internal code, or a CronetAttemptIOException even without one, makes the
        // signal a Cronet signal. Everything else counts as OkHttp.
        val resolvedEngine = if (cronetInternalCode != null || e is CronetAttemptIOException) {
            TransportEngine.CRONET
        } else {
            TransportEngine.OKHTTP
        }
        // errorClassCode is always filled in, so each non-null signal has at least the
        // exception-class code for signalMatchesPolicy to fall back on.
        return RetryFailureSignal(
            engine = resolvedEngine,
            cronetInternalCode = cronetInternalCode,
            errorClassCode = mapExceptionToCode(e),
            isCronetResponse = isCronetResponse,
        )
    }

    /**
     * Only 408, 429 and 5xx are retryable; they map to 8, 9 and 10. For a Cronet response the code
     * goes into cronetInternalCode, otherwise into errorClassCode. So a Cronet 503 is checked
     * against retryErrorCodes and an OkHttp 503 against retryHttpCodes. isCronetResponse is set
     * true for both.
     */
    private fun classifyResponse(response: Response): RetryFailureSignal? {
        val errorClassCode = when (response.code()) {
            408 -> 8
            429 -> 9
            in 500..599 -> 10
            else -> null
        } ?: return null
        val isCronetResponse = RequestContextHints.isCronetResponse(response)
        val signalEngine = if (isCronetResponse) TransportEngine.CRONET else TransportEngine.OKHTTP
        val signal = RetryFailureSignal(
            engine = signalEngine,
            cronetInternalCode = errorClassCode.takeIf { signalEngine == TransportEngine.CRONET },
            errorClassCode = errorClassCode.takeIf { signalEngine != TransportEngine.CRONET },
            isCronetResponse = true,
        )
        return signal
    }

    /**
     * Matches a message that is exactly "canceled" in any letter case. A null message never
     * matches.
     */
    private fun isCanceledMessage(e: IOException): Boolean {
        val message = e.message ?: return false
        return message.equals("Canceled", ignoreCase = true) ||
            message.equals("canceled", ignoreCase = true)
    }

    /**
     * Fallback mapping from message text. An InterruptedIOException whose own message or cause
     * message mentions "timeout" gives -7 first. Otherwise the text "message | causeMessage" is
     * searched for abort phrases, then reset phrases, then network change, and the first match
     * wins. Example: "net::ERR_CONNECTION_RESET" gives -101; no match gives null.
     */
    private fun mapErrorMessageToCode(e: IOException): Int? {
        val message = e.message ?: ""
        val causeMessage = e.cause?.message ?: ""
        val combinedMessage = if (causeMessage.isEmpty()) message else "$message | $causeMessage"
        if ((e is InterruptedIOException) &&
            (message.contains("timeout", ignoreCase = true) || causeMessage.contains("timeout", ignoreCase = true))
        ) {
            return -7
        }
        return when {
            combinedMessage.contains("ERR_CONNECTION_ABORTED", ignoreCase = true) ||
                combinedMessage.contains("Software caused connection abort", ignoreCase = true) ||
                combinedMessage.contains("I/O error during system call, Software caused connection abort", ignoreCase = true) -> -103
            combinedMessage.contains("ERR_CONNECTION_RESET", ignoreCase = true) ||
                combinedMessage.contains("Connection reset", ignoreCase = true) -> -101
            combinedMessage.contains("ERR_NETWORK_CHANGED", ignoreCase = true) -> -21
            else -> null
        }
    }

    /**
     * Branch order matters. SocketTimeoutException is an InterruptedIOException, and
     * ConnectException and NoRouteToHostException are SocketExceptions, so the specific branches
     * must come first. A CronetAttemptIOException with a wrapped failure maps its cause
     * recursively, and gives 11 when the cause is not an IOException.
     */
    private fun mapExceptionToCode(e: IOException): Int {
        return when (e) {
            is CronetAttemptIOException -> when (e.failureReason) {
                CronetAttemptFailureReason.CALL_TIMEOUT,
                CronetAttemptFailureReason.INTERRUPTED -> 6

                CronetAttemptFailureReason.CANCELED -> 11
                CronetAttemptFailureReason.EMPTY_RESPONSE,
                CronetAttemptFailureReason.INVALID_RESPONSE,
                CronetAttemptFailureReason.CRONET_EXCEPTION,
                CronetAttemptFailureReason.CREATE_CHAIN_ERROR,
                CronetAttemptFailureReason.PROCEED_ERROR ->
                    (e.cause as? IOException)?.let(::mapExceptionToCode) ?: 11

            }

            is UnknownHostException -> 1
            is SSLException -> 7
            is SocketTimeoutException -> 4
            is InterruptedIOException -> {
                // An InterruptedIOException that is not a SocketTimeoutException gives 6 when its
                // message mentions "timeout", otherwise 4.
                if (e.message.orEmpty().contains("timeout", ignoreCase = true)) {
                    6
                } else {
                    4
                }
            }

            is ConnectException,
            is NoRouteToHostException,
            is SocketException -> 2

            else -> 11
        }
    }

    /**
     * If nothing has been written yet (length 0 or less), the body may be fetched again from the
     * start with no further check here. Once bytes exist, resuming needs a stored validator and a
     * signal that matches the inner policy. prepareForRetry repeats the policy check afterwards.
     */
    private fun canRetryBody(session: RetrySession, signal: RetryFailureSignal): Boolean {
        if (session.getTempFileLength() <= 0L) {
            return true
        }
        if (!session.hasResumeData()) {
            Logger.e(
                logTag,
                "skip body retry because resume validator missing"
            )
            return false
        }
        return signalMatchesPolicy(signal, session.snapshot.innerRetry)
    }

    /**
     * A missing or disabled inner policy rejects every signal. Cronet signals with an internal
     * code are checked against retryErrorCodes, with maxAttempts as the mode, except that -352 is
     * rejected when it did not come from a response. Other signals use errorClassCode against
     * retryHttpCodes, with backoffMs as the mode. Example: errorClassCode 2 with retryHttpCodes
     * [2, 4] and mode 0 gives true, and mode 1 gives false.
     */
    private fun signalMatchesPolicy(signal: RetryFailureSignal, retryPolicy: InnerRetryPolicy?): Boolean {
        if (retryPolicy?.isEnabled != true) {
            return false
        }
        val cronetInternalCode = signal.cronetInternalCode
        if (signal.engine == TransportEngine.CRONET && cronetInternalCode != null) {
            if (cronetInternalCode == -352 && !signal.isCronetResponse) {
                return false
            }
            return matchesErrorCode(
                errorCode = cronetInternalCode,
                codes = retryPolicy.retryErrorCodes,
                mode = retryPolicy.maxAttempts,
            )
        }
        val errorClassCode = signal.errorClassCode
        if (errorClassCode != null) {
            return matchesErrorCode(
                errorCode = errorClassCode,
                codes = retryPolicy.retryHttpCodes,
                mode = retryPolicy.backoffMs,
            )
        }
        return false
    }

    // Mode 0 retries the listed codes, mode 1 retries every code except the listed ones.
    private fun matchesErrorCode(errorCode: Int, codes: List<Int>, mode: Int): Boolean {
        // Any mode value other than 0 or 1 rejects every code.
        return when (mode) {
            0 -> errorCode in codes
            1 -> errorCode !in codes
            else -> false
        }
    }

    /**
     * The checks run in this order: call cancelled, policy match, budget above zero, at least 3000
     * ms left, delay shorter than the budget. Then it sleeps on the calling thread and checks the
     * budget again, because the sleep used some of it. Example: 4500 ms left with a 2000 ms delay
     * passes the first checks, but only about 2500 ms remain after sleeping, so it returns false
     * after waiting.
     */
    private fun prepareForRetry(
        signal: RetryFailureSignal,
        session: RetrySession,
        callCanceled: Boolean,
    ): Boolean {
        if (callCanceled) {
            logRetry(
                session.originalRequest,
                "prepareForRetry=false because callCanceled signal=$signal",
                session
            )
            return false
        }
        if (!signalMatchesPolicy(signal, session.snapshot.innerRetry)) {
            logRetry(
                session.originalRequest,
                "prepareForRetry=false because signal not matched signal=$signal",
                session
            )
            return false
        }
        // Read as the milliseconds left in the session budget. It is read again after the sleep.
        val remainingBudgetMs = session.getBudgetLimit()
        if (remainingBudgetMs <= 0L) {
            logRetry(
                session.originalRequest,
                "prepareForRetry=false because remainingBudgetMs=$remainingBudgetMs signal=$signal",
                session
            )
            return false
        }
        // Every attempt needs at least 3000 ms of budget left.
        if (remainingBudgetMs < 3000L) {
            logRetry(
                session.originalRequest,
                "prepareForRetry=false because remainingBudgetMs=$remainingBudgetMs < minAttemptBudgetMs=3000 signal=$signal",
                session
            )
            return false
        }
        val delayMs = computeBackoffMs(session.snapshot.innerRetry)
        if (delayMs > 0L) {
            // A delay that would use up the whole remaining budget is refused before sleeping.
            if (remainingBudgetMs <= delayMs) {
                logRetry(
                    session.originalRequest,
                    "prepareForRetry=false because remainingBudgetMs=$remainingBudgetMs <= delayMs=$delayMs signal=$signal",
                    session
                )
                return false
            }
            logRetry(
                session.originalRequest,
                "prepareForRetry sleep delayMs=$delayMs remainingBudgetMs=$remainingBudgetMs signal=$signal",
                session
            )
            try {
                Thread.sleep(delayMs)
            } catch (_: InterruptedException) {
                // Restores the interrupt flag that the catch cleared, so code further up can still
                // see it. The retry is then abandoned.
                Thread.currentThread().interrupt()
                logRetry(
                    session.originalRequest,
                    "prepareForRetry interrupted during sleep",
                    session
                )
                return false
            }
        }

        val remainingAfterSleepMs = session.getBudgetLimit()
        if (remainingAfterSleepMs <= 0L) {
            logRetry(
                session.originalRequest,
                "prepareForRetry=false because budget exhausted after sleep",
                session
            )
            return false
        }

        // Same 3000 ms minimum as before the sleep, applied to the budget left after the wait.
        if (remainingAfterSleepMs < 3000L) {
            logRetry(
                session.originalRequest,
                "prepareForRetry=false because remainingBudgetMs=$remainingAfterSleepMs < minAttemptBudgetMs=3000 after sleep signal=$signal",
                session
            )
            return false
        }
        return true
    }

    /**
     * The fixed part is maxRetries seconds. The random part is a whole number of seconds from 0 to
     * retryDelay. Example: maxRetries 2 and retryDelay 3 give 2000, 3000, 4000 or 5000 ms. A
     * missing policy or non-positive values give no delay.
     */
    private fun computeBackoffMs(retryPolicy: InnerRetryPolicy?): Long {
        val policy = retryPolicy ?: return 0L
        val retryDelayMs = policy.maxRetries.coerceAtLeast(0) * 1000L
        val jitterSeconds = policy.retryDelay.coerceAtLeast(0)
        val jitterMs = if (jitterSeconds > 0) {
            // nextLong(n) returns values from 0 to n-1, so adding 1 makes jitterSeconds itself
            // possible.
            Random.nextLong(jitterSeconds + 1L) * 1000L
        } else {
            0L
        }
        return retryDelayMs + jitterMs
    }

    /**
     * Body retries happen after intercept has already returned. This method therefore builds a new
     * chain from the interceptors after this one, using the resolved client. If that list is empty
     * or missing, or building the chain throws, it uses chain.proceed instead.
     */
    private fun retryWithDownstreamChain(chain: Interceptor.Chain, request: Request): Response {
        val interceptors = RetryInterceptorSupport.remainingInterceptors(chain)
        if (interceptors.isNullOrEmpty()) {
            logAttemptEvent(
                request,
                "body retry fallback to original chain because downstreamInterceptors unavailable"
            )
            return chain.proceed(request)
        }
        val client = RetryInterceptorSupport.resolveClient(chain)
        val downstreamChain = runCatching {
            OkHttpUtil.createInterceptorChain(
                chain.call(),
                interceptors,
                request,
                client
            )
        }.getOrElse {
            logAttemptEvent(
                request,
                "body retry fallback because createChain failed: ${it.javaClass.simpleName}: ${it.message}"
            )
            null
        }
        if (downstreamChain == null) {
            return chain.proceed(request)
        }
        logAttemptEvent(
            request,
            "body retry rebuild downstream chain interceptors=${interceptors.size}"
        )
        return downstreamChain.proceed(request)
    }

    /**
     * Called when reading the wrapped body fails. Returns a replacement response from a new
     * attempt, or null when the failure is not retryable or the retries stop.
     */
    private fun handleBodyFailure(
        chain: Interceptor.Chain,
        session: RetrySession,
        previousResponse: Response,
        e: IOException,
        context: RequestContext,
    ): Response? {
        // The CRONET hint is given only when the failed response came from Cronet. That turns on
        // the message-text mapping in classifyFailure.
        val engine = if (RequestContextHints.isCronetResponse(previousResponse)) {
            TransportEngine.CRONET
        } else {
            null
        }
        var failureSignal = classifyFailure(
            e = e,
            isCronetResponse = true,
            engine = engine,
        ) ?: return null
        logAttempt(
            previousResponse.request(),
            "body failure detected signal=$failureSignal error=${e.javaClass.simpleName}: ${e.message} resumeOffset=${session.getTempFileLength()} hasValidator=${session.hasResumeData()}"
        )
        // Each pass checks canRetryBody and then prepareForRetry, which may sleep. A retryable
        // HTTP status loops again with that status as the signal, and an accepted response is
        // returned.
        while (true) {
            if (!canRetryBody(session, failureSignal)) {
                logAttempt(
                    previousResponse.request(),
                    "stop body retry because canRetryDownloadBody=false signal=$failureSignal resumeOffset=${session.getTempFileLength()} hasValidator=${session.hasResumeData()}"
                )
                break
            }
            if (!prepareForRetry(failureSignal, session, chain.call().isCanceled())) {
                logAttempt(
                    previousResponse.request(),
                    "stop body retry because prepareForRetry=false signal=$failureSignal remainingBudgetMs=${session.getBudgetLimit()}"
                )
                break
            }

            // The body retry is counted once both checks have passed, before the new request is
            // sent.
            context.countBodyRetry()
            val request = session.buildAttemptRequest(session.incrementAttemptCount())
            val attemptContext = requireNotNull(request.tag(RetryExecutionContext::class.java))
            logAttempt(
                request,
                "body retry -> attempt #${attemptContext.attemptIndexValue} host=${attemptContext.currentHostValue} resumeEligible=${attemptContext.isResumeEligibleValue} attemptBudgetMs=${attemptContext.attemptBudgetMsValue} resumeOffset=${session.getTempFileLength()} remainingBudgetMs=${session.getBudgetLimit()}"
            )
            context.recordAttempt(attemptContext.attemptIndexValue, attemptContext.isUsingBackupHostValue)
            try {
                // The failed response is closed before the replacement request is issued.
                closeQuietly(previousResponse)
                val retryResponse = retryWithDownstreamChain(chain, request)
                val signal = classifyResponse(retryResponse)
                if (signal != null) {
                    logAttempt(
                        request,
                        "body retry attempt #${attemptContext.attemptIndexValue} got retryable response code=${retryResponse.code()}"
                    )
                    failureSignal = signal
                    closeQuietly(retryResponse)
                    continue
                }
                // A Range request that does not get a 206 throws here. The catch below classifies
                // it and may try again.
                validateResumeResponse(retryResponse)
                logAttempt(
                    request,
                    "body retry attempt #${attemptContext.attemptIndexValue} recovered with code=${retryResponse.code()}"
                )
                return retryResponse
            } catch (retryException: IOException) {
                // Uses the same engine hint as the first failure, so Cronet text mapping stays on
                // for the whole sequence.
                val signal = classifyFailure(
                    e = retryException,
                    isCronetResponse = true,
                    engine = engine,
                )
                if (signal == null) {
                    logAttemptEvent(
                        request,
                        "body retry attempt #${attemptContext.attemptIndexValue} failed with non-retryable ${retryException.javaClass.simpleName}: ${retryException.message}"
                    )
                    return null
                }
                failureSignal = signal
                logAttempt(
                    request,
                    "body retry attempt #${attemptContext.attemptIndexValue} failed again signal=$failureSignal error=${retryException.javaClass.simpleName}: ${retryException.message}"
                )
            }
        }
        // Reached when canRetryBody or prepareForRetry refuses.
        return null
    }

    /**
     * 通过 Call 级超时模拟“总时长”预算。
     */
    private fun createRetryBudget(
        chain: Interceptor.Chain,
        outerContext: OuterRetryExecutionContext?,
    ): RetryBudget? {
        // A deadline takes priority over a timeout, and a timeout-based budget starts now. A
        // positive outer innerBudgetMs adds a second budget that also starts now, and both are
        // combined through RetryBudget.MinOf. Example: callTimeout 10 s with innerBudgetMs 4000
        // gives MinOf(10 s, 4 s). Any exception gives null, which intercept treats as no budget.
        return runCatching {
            val callTimeout = chain.call().timeout()
            val baseBudget = when {
                callTimeout.hasDeadline() -> RetryBudget.WithDeadline(callTimeout.deadlineNanoTime())
                callTimeout.timeoutNanos() > 0L -> RetryBudget.WithStartAndDuration(
                    startNanoTime = System.nanoTime(),
                    durationNanos = callTimeout.timeoutNanos(),
                )

                else -> null
            }
            val innerBudgetMs = outerContext?.innerBudgetMs?.takeIf { it > 0L }
            if (innerBudgetMs == null) {
                baseBudget
            } else {
                val outerBudget = RetryBudget.WithStartAndDuration(
                    startNanoTime = System.nanoTime(),
                    durationNanos = TimeUnit.MILLISECONDS.toNanos(innerBudgetMs),
                )
                if (baseBudget == null) {
                    outerBudget
                } else {
                    RetryBudget.MinOf(baseBudget, outerBudget)
                }
            }
        }.getOrNull()
    }

    /**
     * Only requests whose recorded request has a Range header are checked, and status 206 passes.
     * Any other status closes the response and throws an IOException, so the caller treats it as a
     * retryable failure.
     */
    private fun validateResumeResponse(response: Response) {
        val requestedRange = response.request().header("Range") ?: return
        if (response.code() == HttpURLConnection.HTTP_PARTIAL) {
            return
        }
        logAttempt(
            response.request(),
            "resume validation failed because code=${response.code()} for range request=$requestedRange"
        )
        closeQuietly(response)
        throw IOException("Invalid resumable response code=${response.code()} for range request=$requestedRange")
    }

    /**
     * Keeps the content type and length and replaces the body with a RetryingResponseBody. Its
     * failure callback keeps the chain, session and context, so handleBodyFailure can send new
     * attempts after this interceptor has returned.
     */
    private fun wrapResponseBodyForRetry(
        initialResponse: Response,
        chain: Interceptor.Chain,
        session: RetrySession,
        context: RequestContext,
    ): Response {
        val sourceBody = initialResponse.body() ?: return initialResponse
        return initialResponse.newBuilder()
            .body(
                RetryingResponseBody(
                    initialResponse,
                    sourceBody.contentType(),
                    sourceBody.contentLength(),
                ) { previousResponse, error ->
                    handleBodyFailure(
                        chain = chain,
                        session = session,
                        previousResponse = previousResponse,
                        e = error,
                        context = context,
                    )
                }
            )
            .build()
    }
}
