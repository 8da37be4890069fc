/* Stand-in for the payment SDKs' router (outside code): the end of a routed page — finished OK or not, and its result extras. */
package com.didi.payment.base.router.impl;

import java.util.Map;

public interface RouteCallback {
    void a(boolean success, Map<String, Object> result);
}
