/*
 * Offers debug, info and error logging to JavaScript through LogService, always under the fixed
 * tag HummerLog. The two-argument variants keep the caller's tag by folding it into the message
 * text rather than using it as the log tag.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didiglobal.express.driver.service.log.LogService;

@Component("HummerLogHelper")
public class HummerLogHelper {

    private static final String TAG = "HummerLog";

    @JsMethod("d")
    public static void debug(String content) {
        LogService.getInstance().debug(TAG, content);
    }

    @JsMethod("i")
    public static void info(String content) {
        LogService.getInstance().info(TAG, content);
    }

    @JsMethod("e")
    public static void error(String content) {
        LogService.getInstance().error(TAG, content);
    }

    @JsMethod("logD")
    public static void logD(String tag, String content) {
        LogService.getInstance().debug(TAG, getTagMsg(tag, content));
    }

    @JsMethod("logI")
    public static void logI(String tag, String content) {
        LogService.getInstance().info(TAG, getTagMsg(tag, content));
    }

    @JsMethod("logE")
    public static void logE(String tag, String content) {
        LogService.getInstance().error(TAG, getTagMsg(tag, content));
    }

    /**
     * Example: tag "Order" and content "paid" give "Order]paid". A null tag or content prints as
     * "null".
     */
    private static String getTagMsg(String tag,String content){
        return String.format("%s]%s", tag, content);
    }
}
