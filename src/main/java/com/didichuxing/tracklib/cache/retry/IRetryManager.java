/*
 * Contract for caching failed HTTP requests and sending them again later, once init has been
 * called.
 */
package com.didichuxing.tracklib.cache.retry;

import com.didichuxing.tracklib.component.http.model.request.BaseRequest;

public interface IRetryManager {

    void init();

    void cacheRequest(BaseRequest baseRequest);

    void retryPendingRequests();
}
