/*
 * Holds the retry state for one original request. It counts attempts and picks the primary or
 * backup host for each attempt. It then builds a copy of the request, tagged and aimed at that
 * host. When an attempt moves to another host, it drops the recorded resume data and truncates the
 * temp file. It also turns the remaining retry budget into a per-attempt cap. Attempts are
 * numbered from 1, as incrementAttemptCount returns them.
 */
package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.bridge.RetryPolicySnapshot
import okhttp3.Request
import java.io.File
import java.io.RandomAccessFile

internal class RetrySession(
    val originalRequest: Request,
    val snapshot: RetryPolicySnapshot,
    val resumeDirective: ResumeDirective?,
    private val retryBudget: RetryBudget?
) {
    /**
     * Written only under the lock in incrementAttemptCount; volatile makes the latest count
     * visible to other threads.
     */
    @Volatile
    private var attemptCount = 0

    /**
     * Reads as resume:<id> when the directive has a non-blank resume id, otherwise as the hex
     * identity hash of this session.
     */
    val logId = resumeDirective?.resumeId?.takeIf { it.isNotBlank() }?.let { "resume:$it" }
        ?: Integer.toHexString(System.identityHashCode(this))

    val resumeState = ResumeSessionState()
    private val primaryHost = originalRequest.url().host()

    /**
     * Null unless the policy maps the primary host to a non-blank, different host; with no backup
     * every attempt stays on the primary host.
     */
    private val backupHost = snapshot.hostBackupPolicy
        ?.hosts
        ?.get(primaryHost)
        ?.takeIf { it.isNotBlank() && it != primaryHost }

    fun incrementAttemptCount(): Int {
        synchronized(this) {
            attemptCount += 1
            return attemptCount
        }
    }

    fun buildAttemptRequest(attemptIndex: Int): Request {
        val targetHost = getHostForAttempt(attemptIndex)
        val previousHost = if (attemptIndex > 1) {
            getHostForAttempt(attemptIndex - 1)
        } else {
            null
        }
        // Runs before the context is built: a host change clears resumeState.host, which makes
        // isResumeEligible false for this attempt.
        resetResumeStateIfHostChanged(targetHost)

        val usingBackupHost = targetHost != primaryHost
        val executionContext = RetryExecutionContext(
            attemptIndexValue = attemptIndex,
            hostAttemptIndexValue = rotateAttemptIndex(attemptIndex),
            currentHostValue = targetHost,
            isUsingBackupHostValue = usingBackupHost,
            isResumeEligibleValue = attemptIndex > 1 &&
                    snapshot.isHostBackup &&
                    resumeDirective != null &&
                    resumeState.host == targetHost,
            attemptBudgetMsValue = getBudgetCap()
        )

        // Both tags let later interceptors read this session and the attempt's context from the
        // request.
        val builder = originalRequest.newBuilder()
            .tag(RetrySession::class.java, this)
            .tag(RetryExecutionContext::class.java, executionContext)

        if (previousHost != null && previousHost != targetHost) {
            val hostPolicy = snapshot.hostBackupPolicy
            logRetry(
                originalRequest,
                "switch host for attempt #$attemptIndex from $previousHost to $targetHost switchPerHost=${hostPolicy?.backupCode ?: 0}",
                this
            )
        }

        // Removing Host lets OkHttp derive it again from the rewritten URL rather than sending the
        // primary host's value.
        if (targetHost != originalRequest.url().host()) {
            builder.url(originalRequest.url().newBuilder().host(targetHost).build())
            builder.removeHeader("Host")
        }

        return builder.build()
    }

    /**
     * Numbers attempts within the current host's turn: with switchPerHost 3, attempts 1..6 map to
     * 1,2,3,1,2,3; without a positive value the index is returned unchanged.
     */
    fun rotateAttemptIndex(attemptIndex: Int): Int {
        val switchPerHost = snapshot.hostBackupPolicy?.backupCode ?: 0
        return if (switchPerHost > 0) {
            ((attemptIndex - 1) % switchPerHost) + 1
        } else {
            attemptIndex
        }
    }

    // Alternates between the primary and the backup host every switchPerHost attempts.
    fun getHostForAttempt(attemptIndex: Int): String {
        val switchPerHost = snapshot.hostBackupPolicy?.backupCode ?: 0

        val safeBackupHost = backupHost
        if (switchPerHost <= 0 || safeBackupHost.isNullOrBlank()) {
            return primaryHost
        }

        // With switchPerHost 2, attempts 1-2 give turn 0 (primary), 3-4 give turn 1 (backup) and
        // 5-6 give turn 0 again.
        val hostTurn = ((attemptIndex - 1) / switchPerHost) % 2
        return if (hostTurn == 0) primaryHost else safeBackupHost
    }

    fun resetResumeStateIfHostChanged(targetHost: String) {
        synchronized(this) {
            // Nothing is reset until setResumeHost has recorded a host, nor again after a previous
            // reset cleared it.
            val previousHost = resumeState.host ?: return
            if (previousHost == targetHost) {
                return
            }

            logRetry(
                originalRequest,
                "reset resume state because host switched from $previousHost to $targetHost",
                this
            )
            // The temp file is truncated and the validators are dropped under the same lock, so
            // bytes fetched from the old host are not resumed against the new one.
            clearTempFile(previousHost, targetHost)
            clearResumeState()
        }
    }

    fun clearResumeState() {
        resumeState.etag = null
        resumeState.lastModified = null
        resumeState.acceptRanges = false
        resumeState.host = null
    }

    fun clearTempFile(previousHost: String, targetHost: String) {
        val tempPath = resumeDirective?.tempPath ?: return
        // runCatching is inline, so the return for a missing file leaves clearTempFile; any I/O
        // failure is only logged, never thrown, and the file is truncated rather than deleted.
        runCatching {
            val tempFile = File(tempPath)
            if (!tempFile.exists()) {
                return
            }
            RandomAccessFile(tempFile, "rw").use { raf ->
                raf.setLength(0L)
            }
            logRetry(
                originalRequest,
                "clear temp file because host switched from $previousHost to $targetHost tempPath=$tempPath",
                this
            )
        }.onFailure { throwable ->
            logRetry(
                originalRequest,
                "failed to clear temp file because host switched from $previousHost to $targetHost tempPath=$tempPath error=${throwable.javaClass.simpleName}: ${throwable.message}",
                this
            )
        }
    }

    /**
     * Returns 0 when there is no directive or temp path, the file is missing or reading its length
     * fails.
     */
    fun getTempFileLength(): Long {
        val tempPath = resumeDirective?.tempPath ?: return 0L
        return runCatching {
            val tempFile = File(tempPath)
            if (!tempFile.exists()) 0L else tempFile.length()
        }.getOrDefault(0L)
    }

    /**
     * True when either the ETag or the Last-Modified value is non-blank; acceptRanges and host are
     * not checked.
     */
    fun hasResumeData(): Boolean {
        return !resumeState.etag.isNullOrBlank() || !resumeState.lastModified.isNullOrBlank()
    }

    /**
     * Null means no usable cap: no budget, or one already used up. For example 5000 ms left gives
     * 5000, while 3,000,000,000 ms is clamped to 2147483647.
     */
    fun getBudgetCap(): Int? {
        val remainingMillis = getBudgetLimit()
        return if (remainingMillis == Long.MAX_VALUE || remainingMillis <= 0L) {
            null
        } else {
            remainingMillis.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        }
    }

    fun getBudgetLimit(): Long {
        return retryBudget?.remainingMillis() ?: Long.MAX_VALUE
    }

    fun setResumeHost(host: String) {
        resumeState.host = host
    }
}
