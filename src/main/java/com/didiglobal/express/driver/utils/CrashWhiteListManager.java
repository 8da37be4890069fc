/*
 * Registers two crash descriptions with the WhiteCrash library, one given only a name and one
 * given only a message. It attaches the device brand as extra data and then starts catching; stop
 * halts catching on the same shared instance.
 */
package com.didiglobal.express.driver.utils;

import android.os.Build;

import com.elmevio.whitecrash.WhiteCrash;
import com.elmevio.whitecrash.info.CrashInfo;

import java.util.HashMap;
import java.util.Map;

public class CrashWhiteListManager {
    private static final String BRAND_KEY = "BRAND";

    public static void start() {
        Map<String, String> extraMsg = new HashMap<>();
        extraMsg.put(BRAND_KEY, Build.BRAND);
        // The chained calls run in order on the singleton, so both descriptions and the extras are
        // in place before startCatching.
        WhiteCrash.getInstance()
                .addCrashInfo(buildRemoteServiceExceptionInfo())
                .addCrashInfo(buildDesignAssumptionInfo())
                .setExtras(extraMsg)                        //add extra msg,includes brand msg
                .startCatching();
    }

    /**
     * Works on the same WhiteCrash.getInstance() instance that start() configured.
     */
    public static void stop() {
        WhiteCrash.getInstance().stopCatching();
    }

    /**
     * Only a name is set on this description; no message is given.
     */
    private static CrashInfo buildRemoteServiceExceptionInfo() {
        return new CrashInfo()
                .setName("RemoteServiceException");
    }

    /**
     * Only a message is set on this description; no name is given.
     */
    private static CrashInfo buildDesignAssumptionInfo() {
        return new CrashInfo()
                .setMessage("Design assumption violated");
    }
}
