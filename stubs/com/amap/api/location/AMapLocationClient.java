// Stand-in for the location SDK's client (the device; it delivers no fixes here): AMapLocationClient.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private final Context context;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
    }
}

