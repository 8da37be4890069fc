package com.didi.hummerx;

import android.app.Application;

import com.didi.hummer.HummerSDK;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didi.ph.foundation.http.manager.KopHttpManager;

/**
 * Sets up the HummerX components: the KOP network the Hummer pages' requests go through
 * (KopHttpClient2 looks it up by namespace).
 */
public class HummerX {

    public static void init(Application application, KopHttpConfig config) {
        FoundationManager.putManager(HummerSDK.NAMESPACE_DEFAULT, new KopHttpManager(application, config));
    }
}
