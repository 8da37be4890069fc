/* Stand-in for the payment SDKs' router (outside code): opens the page a URL names. */
package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

public interface IPayRouter {
    void a(Context context, String url, Map<String, Object> dataMap, RouteCallback callback);

    void destroy();

    String getUrl();
}
