/* Stand-in for the IM SDK (outside code): the application context the SDK was started with. */
package com.didi.beatles.im;

import android.content.Context;

public class IMContextInfoHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
