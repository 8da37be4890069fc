// Stand-in for the Hummer SDK (com.didi.hummer): a listener of NotifyCenter events, tied to a context.
package com.didi.hummer.module.notifycenter;

import android.content.Context;

public abstract class NotifyCallback {
    private final Context context;

    public NotifyCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Receives the event's value; by default it hands it to b. */
    public void onNotify(Object value) {
        b(value);
    }

    /** Receives the event's value (the short name that listeners override). */
    public void b(Object value) {
    }
}
