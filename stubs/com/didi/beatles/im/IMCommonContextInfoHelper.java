/* Stand-in for the IM SDK (outside code): the SDK's context, as IMContextInfoHelper keeps it. */
package com.didi.beatles.im;

import android.content.Context;

public class IMCommonContextInfoHelper {
    public static Context getContext() {
        return IMContextInfoHelper.getContext();
    }
}
