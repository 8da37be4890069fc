/* Stand-in for the web hybrid engine SDK (outside code): a hook on the urls a page loads. */
package com.didi.onehybrid.business.interceptor;

public interface LoadUrlInterceptor {
    boolean intercept(String url);
}
