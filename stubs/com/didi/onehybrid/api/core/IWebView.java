/* Stand-in for the web hybrid engine SDK (outside code): a web view as the engine sees it. */
package com.didi.onehybrid.api.core;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;

public interface IWebView {
    View getView();

    Activity getActivity();

    String getOriginalUrl();

    WebSettings getWebSettings();

    Object getExtraData(String key);
}
