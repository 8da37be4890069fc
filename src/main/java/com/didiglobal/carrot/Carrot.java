package com.didiglobal.carrot;

import androidx.annotation.Nullable;

import com.didiglobal.carrot.util.VersionUtil;

/**
 * Entry of the Carrot network glue: it holds the app's CarrotParam, which the Carrot interceptors
 * read.
 */
public final class Carrot {

    private static volatile CarrotParam sParam;

    private Carrot() {
    }

    public static void init(CarrotParam param) {
        sParam = param;
    }

    @Nullable
    public static CarrotParam getParam() {
        return sParam;
    }

    /**
     * The host whitelist check applies only once the app has set up Carrot.
     */
    public static boolean isHostCheckDisabled() {
        return sParam == null;
    }

    /**
     * The Carrot version the reported network events were made with.
     */
    public static String getConfigVersion() {
        return VersionUtil.getCarrotVersion();
    }
}
