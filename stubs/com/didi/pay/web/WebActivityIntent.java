/* Stand-in for the Hummer cashier SDK's web page intents (outside code): an intent carrying the page URL. */
package com.didi.pay.web;

import android.content.Intent;

public class WebActivityIntent extends Intent {
    public static final String EXTRA_URL = "web_url";

    public void setWebUrl(String url) {
        putExtra(EXTRA_URL, url);
    }

    public String getWebUrl() {
        return getStringExtra(EXTRA_URL);
    }
}
