package com.didichuxing.dfbasesdk.webview.bizjscmd;

/**
 * A handler of one business JS command; its answers go to the callback.
 */
public interface IBizJsCmdHandler {
    void setCallback(IJsCallback callback);
}
