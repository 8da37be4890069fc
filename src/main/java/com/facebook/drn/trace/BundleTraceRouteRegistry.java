/*
 * Maps positive load ids to bundle routes so that consumeForNative can later tell which page trace
 * or preload a bundle load belongs to. The begin methods allocate an id, normalize the bundle type
 * and register the route with a wall-clock timestamp. Routes sit in a concurrent map, and a deque
 * keeps ids in registration order so that eviction can drop the oldest expired or excess entries.
 * All state is static and shared across threads.
 */
package com.facebook.drn.trace;

import androidx.annotation.Nullable;

import com.facebook.proguard.annotations.DoNotStrip;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicLong;

public final class BundleTraceRouteRegistry {
  public static final String BUNDLE_TYPE_BASE = "base";
  public static final String BUNDLE_TYPE_BIZ = "biz";
  public static final String BUNDLE_TYPE_COMMON = "common";
  public static final String BUNDLE_TYPE_UNKNOWN = "unknown";
  public static final int MAX_ROUTES = 4096;
  public static final long MAX_AGE_MS = 10L * 60L * 1000L;
  /**
   * Starting at 1 keeps 0 free as the "no route" value.
   */
  public static final AtomicLong nextLoadId = new AtomicLong(1L);
  public static final ConcurrentHashMap<Long, TimedRoute> routesById = new ConcurrentHashMap<>();
  public static final ConcurrentLinkedDeque<Long> insertionOrder = new ConcurrentLinkedDeque<>();

  public enum OwnerKind {
    PAGE,
    PRELOAD
  }

  public static final class Route {
    public final long loadId;
    public final OwnerKind ownerKind;
    @Nullable public final String traceId;
    public final String bundleType;
    @Nullable public final String sourceURL;
    @Nullable public final String bundlePath;

    public Route(
        long loadId,
        OwnerKind ownerKind,
        @Nullable String traceId,
        @Nullable String bundleType,
        @Nullable String sourceURL,
        @Nullable String bundlePath) {
      this.loadId = loadId;
      this.ownerKind = ownerKind;
      this.traceId = traceId;
      this.bundleType = normalizeBundleType(bundleType);
      this.sourceURL = sourceURL;
      this.bundlePath = bundlePath;
    }
  }

  public static final class TimedRoute {
    public final Route route;
    public final long timestamp;

    public TimedRoute(Route route, long timestamp) {
      this.route = route;
      this.timestamp = timestamp;
    }
  }

  public static long beginPageTrace(
      @Nullable String traceId,
      @Nullable String bundleType,
      @Nullable String sourceURL) {
    return beginPageTraceWithBundlePath(traceId, bundleType, sourceURL, null);
  }

  public static long beginPageTraceWithBundlePath(
      @Nullable String traceId,
      @Nullable String bundleType,
      @Nullable String sourceURL,
      @Nullable String bundlePath) {
    // Without a trace id no page route is made, and 0 is returned;
    // DRNRouteAwareJSBundleLoader.wrap treats ids of 0 or less as no route.
    if (traceId == null || traceId.isEmpty()) {
      return 0L;
    }
    long loadId = allocateLoadId();
    register(new Route(loadId, OwnerKind.PAGE, traceId, bundleType, sourceURL, bundlePath));
    return loadId;
  }

  public static long beginPreload(
      @Nullable String bundleType,
      @Nullable String sourceURL) {
    return beginPreloadWithBundlePath(bundleType, sourceURL, null);
  }

  public static long beginPreloadWithBundlePath(
      @Nullable String bundleType,
      @Nullable String sourceURL,
      @Nullable String bundlePath) {
    long loadId = allocateLoadId();
    register(new Route(loadId, OwnerKind.PRELOAD, null, bundleType, sourceURL, bundlePath));
    return loadId;
  }

  /**
   * Removes the route and returns it as a tab-separated line:
   * owner kind, trace id (empty for preloads), bundle type and bundle path.
   */
  @Nullable
  @DoNotStrip
  public static String consumeForNative(long loadId) {
    if (loadId <= 0L) {
      return null;
    }
    // Removing rather than reading makes each route consumable once, so a second call with the
    // same id returns null.
    TimedRoute timedRoute = routesById.remove(loadId);
    if (timedRoute == null) {
      return null;
    }
    Route route = timedRoute.route;
    String bundlePath = route.bundlePath;
    if (bundlePath == null) {
      bundlePath = "";
    }
    if (route.ownerKind == OwnerKind.PAGE) {
      if (route.traceId == null || route.traceId.isEmpty()) {
        return null;
      }
      return "page\t" + route.traceId + "\t" + route.bundleType + "\t" + bundlePath;
    }
    // Preload lines leave the trace-id column empty: a biz preload with no path gives
    // "preload\t\tbiz\t".
    return "preload\t\t" + route.bundleType + "\t" + bundlePath;
  }

  public static void removeRoute(long loadId) {
    if (loadId > 0L) {
      routesById.remove(loadId);
    }
  }

  public static void register(Route route) {
    long timestamp = System.currentTimeMillis();
    routesById.put(route.loadId, new TimedRoute(route, timestamp));
    insertionOrder.offerLast(route.loadId);
    // Capacity is checked after insertion, so the 4097th live route forces an eviction pass.
    boolean shouldBoundByCapacity = routesById.size() > MAX_ROUTES;
    evictExpired(timestamp, shouldBoundByCapacity);
  }

  public static long allocateLoadId() {
    long loadId = nextLoadId.getAndIncrement();
    // Once the counter wraps past Long.MAX_VALUE into negative values, it is reset to 1 so that
    // returned ids stay positive.
    if (loadId > 0L) {
      return loadId;
    }
    nextLoadId.set(1L);
    return nextLoadId.getAndIncrement();
  }

  public static String normalizeBundleType(@Nullable String bundleType) {
    // Any other value, including null, becomes unknown, so Route.bundleType is never null.
    if (BUNDLE_TYPE_BASE.equals(bundleType)
        || BUNDLE_TYPE_BIZ.equals(bundleType)
        || BUNDLE_TYPE_COMMON.equals(bundleType)) {
      return bundleType;
    }
    return BUNDLE_TYPE_UNKNOWN;
  }

  /** Drops the oldest routes while they are expired or the registry is over capacity. */
  public static void evictExpired(long now, boolean shouldBoundByCapacity) {
    // Without capacity pressure, a sweep runs only when the next id is a multiple of 64, which is
    // about once every 64 registrations.
    if (!shouldBoundByCapacity && (nextLoadId.get() % 64L != 0L)) {
      return;
    }
    long expiredBefore = now - MAX_AGE_MS;
    while (true) {
      Long oldestLoadId = insertionOrder.peekFirst();
      if (oldestLoadId == null) {
        return;
      }
      TimedRoute oldestRoute = routesById.get(oldestLoadId);
      if (oldestRoute == null) {
        insertionOrder.pollFirst();
        continue;
      }
      boolean isExpired = oldestRoute.timestamp < expiredBefore;
      boolean isOverCapacity = routesById.size() > MAX_ROUTES;
      // Stops at the first live route that is neither expired nor over capacity, because newer
      // entries follow it in the deque.
      if (!isExpired && !isOverCapacity) {
        return;
      }
      // The two-argument remove deletes only if the entry is still this TimedRoute.
      routesById.remove(oldestLoadId, oldestRoute);
      insertionOrder.pollFirst();
    }
  }

  public static void reset() {
    routesById.clear();
    insertionOrder.clear();
    nextLoadId.set(1L);
  }
}
