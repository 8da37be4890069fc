/*
 * Handler bound to the main thread's Looper, so posted work runs there.
 */
package com.didiglobal.express.privacy.thread;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
