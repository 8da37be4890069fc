/*
 * Object exposed to page JavaScript; each call forwards an XMLHttpRequest URL and body into the
 * client's request-body cache.
 */
package com.didi.h5safeguard;

import android.webkit.JavascriptInterface;

/**
 * 用于JS请求接口和Java来交互的
 */
class InterceptJavascriptInterface {

    public H5SafeguardClient client;

    public InterceptJavascriptInterface(H5SafeguardClient client) {
        this.client = client;
    }

    @JavascriptInterface
    public void sendRequestToClient(String url, String body) {
        if (client != null) {
            client.cacheRequestBody(url, body);
        }
    }
}
