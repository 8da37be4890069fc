package com.didi.sdk.audiorecorder.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Announces recorder events (a code and a detail) to the app's own process(es) by a broadcast
 * limited to the app's package; each event is also logged.
 */
public class BroadcastHelper {

    public static final String ACTION_RECORD_EVENT = "com.didi.sdk.audiorecorder.RECORD_EVENT";

    public static final String EXTRA_CODE = "code";

    public static final String EXTRA_DETAIL = "detail";

    private static final BroadcastHelper INSTANCE = new BroadcastHelper();

    private volatile Context context;

    public static BroadcastHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sendBroadcast(int code, String detail) {
        LogUtil.log("BroadcastHelper", "event " + code + ": " + detail);
        Context c = context;
        if (c == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RECORD_EVENT);
        intent.setPackage(c.getPackageName());
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_DETAIL, detail);
        c.sendBroadcast(intent);
    }
}
