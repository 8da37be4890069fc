/* Stand-in for the web hybrid engine SDK (outside code): a page host with its web view. */
package com.didi.onehybrid.container;

public interface HybridableContainer extends IWebContainer {
    FusionWebView getWebView();
}
