package com.didiglobal.express.driver.im;

import android.content.Context;

import com.didi.beatles.im.access.IMEngine;
import com.didiglobal.express.driver.service.log.LogService;

/**
 * The driver's IM session: starts the IM SDK with the application context and hands it the IM
 * messages that arrive over the long connection.
 */
public final class IMManager {
    private static final String TAG = "IMManager";
    private static final IMManager INSTANCE = new IMManager();

    private Context context;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext();
        IMEngine.getInstance(context);
        LogService.getInstance().info(TAG, "init");
    }

    /** An empty body is dropped; messages before init are dropped too. */
    public void dispatchPush(String body, int type) {
        if (context == null || body == null || body.isEmpty()) {
            return;
        }
        IMEngine.onPushMessage(body, type);
    }
}
