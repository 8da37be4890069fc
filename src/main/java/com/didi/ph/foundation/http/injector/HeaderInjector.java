package com.didi.ph.foundation.http.injector;

import java.util.Map;

/**
 * KopHttpManager hands these headers to the KOP client for every request.
 */
public interface HeaderInjector {

    Map<String, String> getHeaders();
}
