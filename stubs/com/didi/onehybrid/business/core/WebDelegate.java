/* Stand-in for the web hybrid engine SDK (outside code): the page delegate; only its listener type is named. */
package com.didi.onehybrid.business.core;

public class WebDelegate {
    /** Asked before a page opens a host outside the trusted ones. */
    public interface ThirdHostInterceptListener {
        boolean onIntercept(String url);
    }
}
