/*
 * Runs a request for up to a configured number of outer rounds, each a freshly tagged copy, and
 * retries the whole downstream chain on any exception. intercept engages only when the resolved
 * policy enables retry and cross-host retry and carries an outerRetry. OuterRetrySession then
 * hands out round requests while rounds and call-timeout budget remain. Between rounds,
 * backoffAndContinue may sleep using the injectable functions, and gives up when the delay would
 * exceed the remaining budget.
 */
package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.Rabbit
import com.didiglobal.rabbit.bridge.OuterRetryPolicy
import com.didiglobal.rabbit.util.Logger
import java.io.IOException
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The default randomDelaySeconds returns a whole number from 0 to bound inclusive, or 0 for a
 * non-positive bound.
 */
internal class OuterRetryPolicyInterceptor @JvmOverloads constructor(
    private val sleepMs: (Long) -> Unit = { delayMs -> Thread.sleep(delayMs) },
    private val randomDelaySeconds: (Int) -> Long = { bound ->
        if (bound > 0) Random.nextLong(bound.toLong() + 1L) else 0L
    }
) : Interceptor {
    private val tag = "OuterRetryPolicyInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val resolved = Rabbit.instance.getConfig().getCronetHook().getRetryPolicy(originalRequest.url())
        val policy = resolved.outerRetry
        if (!resolved.isRetryEnabled || !resolved.isCrossHostRetry || policy == null) {
            return chain.proceed(originalRequest)
        }

        // Requests judged non-replayable get one plain proceed.
        if (!RetryInterceptorSupport.isReplayable(originalRequest)) {
            Logger.e(tag, "skip outer retry for non-replayable request: ${originalRequest.url()}")
            originalRequest.logDebug("skip outer retry because request is not replayable")
            return chain.proceed(originalRequest)
        }

        // The budget comes from the call deadline or timeout; without either it is null and only
        // the round count limits retries.
        val session = OuterRetrySession(originalRequest, policy, createBudget(chain))
        var lastFailure: Exception? = null
        while (true) {
            // nextRequest returns null once rounds or budget run out, and the loop then throws the
            // last failure.
            val callRequest = session.nextRequest() ?: break
            val executionContext = requireNotNull(callRequest.tag(OuterRetryExecutionContext::class.java))
            callRequest.logRetry(
                "outer round #${executionContext.roundIndex}/${executionContext.maxRounds} " +
                    "innerTimeoutBudgetMs=${executionContext.innerBudgetMs} " +
                    "disableRabbitInnerRetry=${executionContext.isInnerRetryDisabled} " +
                    "remainingCallBudgetMs=${session.remainingBudgetMs}"
            )
            try {
                // Any Exception, not only IOException, starts another round; the first response
                // returned is passed back whatever its status.
                return chain.proceed(callRequest)
            } catch (e: Exception) {
                lastFailure = e
                callRequest.logRetry(
                    "outer round #${executionContext.roundIndex} failed " +
                        "error=${e::class.java.simpleName}: ${e.message} " +
                        "callCanceledAtFailure=${chain.call().isCanceled()} " +
                        "remainingCallBudgetMs=${session.remainingBudgetMs}"
                )
                // The final round's exception, or one whose backoff was refused, propagates
                // unchanged.
                if (!session.hasNextRound) throw e
                if (!backoffAndContinue(callRequest, session, e)) throw e
            }
        }

        // The placeholder IOException is thrown only when no round could start at all.
        throw (lastFailure ?: IOException("outer retry failed before first round"))
    }

    // Same deadline-first rule as the inner interceptor's budget, without the inner narrowing; a
    // read failure yields null.
    private fun createBudget(chain: Interceptor.Chain): RetryBudget? {
        return runCatching {
            val timeout = chain.call().timeout()
            when {
                timeout.hasDeadline() -> RetryBudget.WithDeadline(timeout.deadlineNanoTime())
                timeout.timeoutNanos() > 0L -> {
                    RetryBudget.WithStartAndDuration(System.nanoTime(), timeout.timeoutNanos())
                }
                else -> null
            }
        }.getOrNull()
    }

    // Returns true to start the next round; false makes the caller rethrow the error.
    private fun backoffAndContinue(
        originalRequest: Request,
        session: OuterRetrySession,
        error: Exception
    ): Boolean {
        // No backoff when an inner timeout budget is configured.
        if (session.outerRetry.intervalMs.coerceAtLeast(0L) != 0L) return true
        val delayMs = computeDelayMs(session.outerRetry)
        if (delayMs <= 0L) return true
        // With no call budget remainingBudgetMs is Long.MAX_VALUE, so this check never blocks the
        // sleep.
        if (session.remainingBudgetMs <= delayMs) {
            originalRequest.logRetry(
                "outer retry backoff skipped because remainingCallBudgetMs=${session.remainingBudgetMs} " +
                    "<= delayMs=$delayMs error=${error::class.java.simpleName}: ${error.message}"
            )
            return false
        }
        originalRequest.logRetry(
            "outer retry backoff sleep delayMs=$delayMs " +
                "outWaitBaseSeconds=${session.outerRetry.retryTimeout} " +
                "outWaitRandomSeconds=${session.outerRetry.retryLimit} " +
                "remainingCallBudgetMs=${session.remainingBudgetMs} " +
                "error=${error::class.java.simpleName}: ${error.message}"
        )
        // An interrupt restores the thread's interrupt flag and ends the outer retries.
        return try {
            sleepMs(delayMs)
            true
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            originalRequest.logRetry("outer retry backoff interrupted")
            false
        }
    }

    // Example: retryTimeout=1 and retryLimit=2 give 1000 ms plus 0, 1000 or 2000 ms; negative
    // values count as 0.
    private fun computeDelayMs(policy: OuterRetryPolicy): Long {
        val baseDelaySeconds = policy.retryTimeout.coerceAtLeast(0)
        val delaySeconds = randomDelaySeconds(policy.retryLimit.coerceAtLeast(0))
        return baseDelaySeconds * 1000L + delaySeconds * 1000L
    }
}
