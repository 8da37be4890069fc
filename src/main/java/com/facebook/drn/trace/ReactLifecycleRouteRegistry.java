/*
 * Keeps a process-wide map from positive attempt ids to route records holding an owner kind, an
 * optional trace id and a reason, each stamped with its creation time. Each begin method allocates
 * an id, stores the record, appends the id to an insertion-ordered deque and then trims the deque
 * head through evictExpired. Releasing deletes only the map entry, and the deque and counter catch
 * up when that id reaches the head.
 */
package com.facebook.drn.trace;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class ReactLifecycleRouteRegistry {
  public enum OwnerKind {
    PAGE,
    PRELOAD,
    GLOBAL
  }

  public enum LifecycleReason {
    INITIAL_CREATE,
    RELOAD,
    RECOVER
  }

  public static final class LifecycleRoute {
    public final long attemptId;
    public final OwnerKind ownerKind;
    @Nullable public final String traceId;
    public final LifecycleReason reason;

    public LifecycleRoute(
        long attemptId, OwnerKind ownerKind, @Nullable String traceId, LifecycleReason reason) {
      this.attemptId = attemptId;
      this.ownerKind = ownerKind;
      this.traceId = traceId;
      this.reason = reason;
    }
  }

  public static void release(long attemptId) {
    removeRoute(attemptId);
  }

  public static final class TimedRoute {
    public final LifecycleRoute route;
    public final long createdAtMs;

    public TimedRoute(LifecycleRoute route, long createdAtMs) {
      this.route = route;
      this.createdAtMs = createdAtMs;
    }
  }

  public static final AtomicLong nextAttemptCounter = new AtomicLong(1);
  public static final ConcurrentHashMap<Long, TimedRoute> routes = new ConcurrentHashMap<>();
  public static final ConcurrentLinkedDeque<Long> routeOrder = new ConcurrentLinkedDeque<>();
  /**
   * Counts ids in routeOrder, not live routes. It rises on each offer and falls only when eviction
   * takes an id off the deque, so released routes still count until they are trimmed.
   */
  public static final AtomicInteger pendingCount = new AtomicInteger(0);

  public static final int MAX_ROUTE_COUNT = 4096;
  public static final int MAX_PENDING_COUNT = MAX_ROUTE_COUNT * 2;
  public static final long ROUTE_TTL_MS = 10 * 60 * 1000L; // 10 minutes

  public static long beginGlobalRoute(@Nullable LifecycleReason reason) {
    return beginRoute(OwnerKind.GLOBAL, null, defaultReason(reason));
  }

  /**
   * A missing or empty trace id yields 0, which nextAttemptId never returns, so getRoute(0) gives
   * null.
   */
  public static long beginPageRoute(@Nullable String traceId, @Nullable LifecycleReason reason) {
    if (traceId == null || traceId.isEmpty()) {
      return 0L;
    }
    return beginRoute(OwnerKind.PAGE, traceId, defaultReason(reason));
  }

  public static long beginPreloadRoute(@Nullable LifecycleReason reason) {
    return beginRoute(OwnerKind.PRELOAD, null, defaultReason(reason));
  }

  @Nullable
  public static LifecycleRoute getRoute(long attemptId) {
    if (attemptId <= 0) {
      return null;
    }
    TimedRoute timed = routes.get(attemptId);
    return timed != null ? timed.route : null;
  }

  /**
   * Skips non-positive values after overflow. At Long.MAX_VALUE the counter becomes
   * Long.MIN_VALUE, and the next call returns that value and leaves MIN_VALUE + 1, which
   * compareAndSet resets to 1 before the loop retries.
   */
  public static long nextAttemptId() {
    while (true) {
      long current = nextAttemptCounter.getAndIncrement();
      if (current > 0) {
        return current;
      }
      nextAttemptCounter.compareAndSet(current + 1, 1);
    }
  }

  public static long beginRoute(
      OwnerKind ownerKind, @Nullable String traceId, LifecycleReason reason) {
    long attemptId = nextAttemptId();
    long now = System.currentTimeMillis();
    routes.put(attemptId, new TimedRoute(new LifecycleRoute(attemptId, ownerKind, traceId, reason), now));
    routeOrder.offerLast(attemptId);
    int pending = pendingCount.incrementAndGet();
    // Map size is checked only once the map holds more than 4096 routes or the deque count passes
    // 8192.
    evictExpired(now, routes.size() > MAX_ROUTE_COUNT || pending > MAX_PENDING_COUNT);
    return attemptId;
  }

  public static void evictExpired(long now, boolean checkAll) {
    long expireBefore = now - ROUTE_TTL_MS;
    while (true) {
      Long attemptId = routeOrder.peekFirst();
      if (attemptId == null) {
        break;
      }
      TimedRoute timed = routes.get(attemptId);
      boolean missing = timed == null;
      boolean expired = timed != null && timed.createdAtMs < expireBefore;
      // Map size forces eviction only when the caller asks for it, but the pending limit applies
      // on every call.
      boolean capacityExceeded = checkAll && routes.size() > MAX_ROUTE_COUNT;
      boolean pendingExceeded = pendingCount.get() > MAX_PENDING_COUNT;
      // Stops at the first head that is present, fresh and within limits, so ids behind it, even
      // released ones, wait for a later call.
      if (!missing && !expired && !capacityExceeded && !pendingExceeded) {
        break;
      }
      // Another thread may already have taken this head, and then the loop re-reads the new head
      // without changing the count.
      if (!routeOrder.removeFirstOccurrence(attemptId)) {
        continue;
      }
      pendingCount.decrementAndGet();
      if (timed != null && (expired || capacityExceeded || pendingExceeded)) {
        // Removes the entry only if it still maps to the record checked above, while a missing
        // entry needs just the deque and count cleanup.
        routes.remove(attemptId, timed);
      }
    }
  }

  public static void removeRoute(long attemptId) {
    if (attemptId > 0) {
      routes.remove(attemptId);
      // Pending count and route order will be cleaned up in evictExpired
    }
  }

  public static LifecycleReason defaultReason(@Nullable LifecycleReason reason) {
    return reason == null ? LifecycleReason.INITIAL_CREATE : reason;
  }

}
