/* Stand-in for the maker's common SDK resource helper (outside code): a string resource by id. */
package com.didi.sdk.util;

import android.content.Context;

public class ResourcesHelper {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
