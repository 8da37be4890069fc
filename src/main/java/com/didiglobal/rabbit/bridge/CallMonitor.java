/*
 * Counts calls in two shared static counters. start only grows, by one per onCallStarted. diff
 * rises on each start and falls on each onCallFinished, so it holds the calls still open: two
 * starts and one finish leave start 2 and diff 1.
 */
package com.didiglobal.rabbit.bridge;

import java.util.concurrent.atomic.AtomicInteger;

public class CallMonitor {
    public static final AtomicInteger start = new AtomicInteger(0);
    public static final AtomicInteger diff = new AtomicInteger(0);

    public static void onCallFinished() {
        // Any Throwable is swallowed, so counting never throws into the caller; a finish with no
        // matching start drives diff below zero.
        try {
            diff.getAndAdd(-1);
        } catch (Throwable ignored) {
        }
    }

    public static void onCallStarted() {
        try {
            start.getAndAdd(1);
            diff.getAndAdd(1);
        } catch (Throwable ignored) {
        }
    }
}
