// Stand-in for the Hummer SDK (com.didi.hummer): builds the intent that opens a page.
package com.didi.hummer.adapter.navigator.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.hummer.HummerActivity;
import com.didi.hummer.adapter.navigator.NavPage;

public class DefaultIntentCreator {
    /** A Hummer script page: the Hummer page activity with the page model. */
    public Intent createHummerIntent(Context context, NavPage page) {
        Intent intent = new Intent(context, HummerActivity.class);
        intent.putExtra(HummerActivity.PAGE_MODEL, page);
        return intent;
    }

    /** A web page: viewed by whatever handles the url. */
    public Intent createWebIntent(Context context, NavPage page) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(page.url));
    }
}
