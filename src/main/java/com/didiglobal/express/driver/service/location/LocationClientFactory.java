package com.didiglobal.express.driver.service.location;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * Holds one shared AMapLocationClient for the whole process.
 */
public class LocationClientFactory {
    private static AMapLocationClient client;

    /**
     * Checks twice so that concurrent callers create only one client.
     */
    public static void init(Application app) {
        if (client == null) {
            synchronized (LocationClientFactory.class) {
                if (client == null) {
                    client = new AMapLocationClient(app);
                }
            }
        }
    }

    /**
     * Creates the client here with the given context if init was never called. This path takes the
     * same lock as init.
     */
    public static synchronized AMapLocationClient getClient(Context context) {
        if (client == null) {
            client = new AMapLocationClient(context);
        }
        return client;
    }

    /**
     * Must only be called after a client exists. Clearing the field makes the next init or
     * getClient build a new client.
     */
    public static void destory() {
        client.onDestroy();
        client = null;
    }
}
