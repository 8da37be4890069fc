/*
 * Wraps a JSBundleLoader so that a registry route id travels with it. wrap returns the loader
 * unchanged when the loader is null or the id is not positive. getAttemptId exposes the id, and
 * loadScript passes straight through to the wrapped loader.
 */
package com.facebook.drn.trace;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSBundleLoaderDelegate;

public final class DRNRouteAwareJSBundleLoader extends JSBundleLoader implements RouteAwareJSBundleLoader {
  public final JSBundleLoader delegateLoader;
  public final long routeId;

  public DRNRouteAwareJSBundleLoader(JSBundleLoader delegateLoader, long routeId) {
    this.delegateLoader = delegateLoader;
    this.routeId = routeId;
  }

  public static JSBundleLoader wrap(JSBundleLoader loader, long routeId) {
    if (loader == null || routeId <= 0L) {
      return loader;
    }
    return new DRNRouteAwareJSBundleLoader(loader, routeId);
  }

  @Override
  public long getAttemptId() {
    return routeId;
  }

  @Override
  public String loadScript(JSBundleLoaderDelegate loaderDelegate) {
    return delegateLoader.loadScript(loaderDelegate);
  }
}
