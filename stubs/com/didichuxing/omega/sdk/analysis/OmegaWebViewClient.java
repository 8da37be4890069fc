// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.analysis;

import android.webkit.WebViewClient;

/** The WebViewClient that Omega.attachOmegaJS expects; it adds nothing to the platform's. */
public class OmegaWebViewClient extends WebViewClient {
}
