/*
 * Coordinates a deferred pop to the main page with events that may cancel it. A caller marks a pop
 * to get a token and later resolves that token. A newer mark makes the token STALE. A
 * flagRecentMark call within MARK_WINDOW_MS of the latest mark makes it SKIP. Otherwise it
 * resolves to PROCEED. All three calls read and write popToken, lastMarkTime and popSkipped under
 * one lock.
 */
package com.didiglobal.express.driver.v2.main;

import android.os.SystemClock;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class PopToMainPageEventGuard {
    public enum DeferredPop {
        STALE,
        SKIP,
        PROCEED;

        private static final EnumEntries<DeferredPop> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<DeferredPop> getEntries() {
            return $ENTRIES;
        }
    }

    public static final long CHECK_DELAY_MS = 220L;
    public static final long MARK_WINDOW_MS = 420L;

    @NotNull
    public static final PopToMainPageEventGuard INSTANCE = new PopToMainPageEventGuard();

    @NotNull
    public static final Object lock = new Object();

    public static long popToken = 0L;
    public static long lastMarkTime = 0L;
    public static boolean popSkipped = false;

    @JvmStatic
    public static final long markPopEvent() {
        synchronized (lock) {
            // Incrementing the token invalidates every token handed out earlier. Resetting
            // popSkipped keeps a skip flagged for an older mark from carrying over to this one.
            popToken += 1L;
            lastMarkTime = SystemClock.elapsedRealtime();
            popSkipped = false;
            return popToken;
        }
    }

    @JvmStatic
    @NotNull
    public static final DeferredPop resolvePop(long token) {
        synchronized (lock) {
            if (token != popToken) {
                return DeferredPop.STALE;
            }
            return popSkipped ? DeferredPop.SKIP : DeferredPop.PROCEED;
        }
    }

    /** 在最近一次标记后的时间窗口内调用时，令待处理的出栈被跳过。 */
    @JvmStatic
    public static final void flagRecentMark() {
        synchronized (lock) {
            // Zero means no mark has been made yet, so there is nothing to skip.
            if (lastMarkTime == 0L) {
                return;
            }
            // elapsedRealtime is monotonic. For example, a mark at 10,000 and a flag at 10,300
            // give 300 <= 420, so the pop is skipped, while a flag at 10,500 gives 500 and is
            // ignored.
            if (SystemClock.elapsedRealtime() - lastMarkTime <= MARK_WINDOW_MS) {
                popSkipped = true;
            }
        }
    }
}
