// Stand-in for the Hummer SDK (com.didi.hummer): opens a page through its intent creator; a url that
// is a script (".js") or a "hummer:" url is a Hummer page, any other http(s) url a web page.
package com.didi.hummer.adapter.navigator.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.hummer.adapter.navigator.INavigatorAdapter;
import com.didi.hummer.adapter.navigator.NavPage;

public class DefaultNavigatorAdapter implements INavigatorAdapter {
    private final DefaultIntentCreator intentCreator;

    public DefaultNavigatorAdapter(DefaultIntentCreator intentCreator) {
        this.intentCreator = intentCreator != null ? intentCreator : new DefaultIntentCreator();
    }

    @Override
    public void openPage(Context context, NavPage page) {
        if (context == null || page == null || page.url == null) {
            return;
        }
        boolean script = page.url.startsWith("hummer:") || page.url.split("\\?")[0].endsWith(".js");
        Intent intent = !script && page.isHttpUrl()
                ? intentCreator.createWebIntent(context, page)
                : intentCreator.createHummerIntent(context, page);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
