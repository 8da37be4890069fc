package com.didi.dimina.container.mina;

import com.didi.dimina.container.DMMina;

public class DMMinaHelper {
    /** The app id that an instance was launched with; null for null. */
    public static String getAppId(DMMina mina) {
        return mina == null ? null : mina.getConfig().getLaunchConfig().getAppId();
    }
}
