/* Stand-in for the web hybrid engine SDK (outside code): the engine's chrome client. */
package com.didi.onehybrid.container;

import android.webkit.WebChromeClient;

public class FusionWebChromeClient extends WebChromeClient {
    protected final HybridableContainer mContainer;

    public FusionWebChromeClient(HybridableContainer container) {
        this.mContainer = container;
    }
}
