/* Stand-in for the web hybrid engine SDK (outside code): one feature hooked into the page client. */
package com.didi.onehybrid.business.function;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.wrapper.IWebResourceRequest;
import com.didi.onehybrid.api.wrapper.IWebResourceResponse;

public abstract class FunctionItem {
    /** No answer by default: the page loads the resource itself. */
    public IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request) {
        return null;
    }
}
