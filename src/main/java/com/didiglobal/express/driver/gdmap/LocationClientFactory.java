/*
 * Holds one process-wide AMapLocationClient: init builds it once from the Application, getClient
 * returns it (null before init or after destory), and destory calls onDestroy and clears it so a
 * later init makes a new one.
 */
package com.didiglobal.express.driver.gdmap;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;

/**
 * 高德定位客户端单例工厂
 */

public class LocationClientFactory {
    private static AMapLocationClient client;

    public static void init(Application application) {
        if (client == null) {
            synchronized (LocationClientFactory.class) {
                if (client == null) {
                    client = new AMapLocationClient(application);
                }
            }
        }
    }

    public static AMapLocationClient getClient() {
        return client;
    }

    public static void destory() {
        if (client != null) {
            client.onDestroy();
        }
        client = null;
    }
}
