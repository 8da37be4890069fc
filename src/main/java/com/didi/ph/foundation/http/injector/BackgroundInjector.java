/*
 * Reports whether the app is in the background; while it returns true, KopHttpManager drops
 * requests.
 */
package com.didi.ph.foundation.http.injector;

public interface BackgroundInjector {

    boolean isInBackground();
}
