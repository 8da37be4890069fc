/* Stand-in for the web hybrid engine SDK (outside code): a link of the resource chain. */
package com.didi.onehybrid.business.function.cache;

import com.didi.onehybrid.api.wrapper.IWebResourceRequest;
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource;

public interface WebResourceInterceptor {
    ICacheWebResource intercept(Chain chain);

    interface Chain {
        IWebResourceRequest request();

        ICacheWebResource proceed(IWebResourceRequest request);
    }
}
