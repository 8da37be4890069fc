// Stand-in for the security SDK's controller: only its background handler is called, a handler on
// one worker thread that is started on first use.
package com.didi.security.wireless;

import android.os.Handler;
import android.os.HandlerThread;

public final class SecurityController {

    private static Handler handler;

    private SecurityController() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("security-controller");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
