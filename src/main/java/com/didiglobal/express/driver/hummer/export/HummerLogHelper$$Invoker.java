/*
 * Routes log calls from Hummer JavaScript to the static logging methods of HummerLogHelper, looked
 * up by method name. Each argument is turned into a String or null. The one-argument calls take a
 * message, and the log-prefixed calls take two strings. Nothing is returned to the script.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HummerLogHelper$$Invoker extends BaseInvoker<HummerLogHelper> {
    @Override
    public HummerLogHelper createInstance(JSValue jsValue, Object[] params) {
        // jsValue and params are ignored; the instance exists only as a receiver, because every
        // method dispatched below is static.
        return new HummerLogHelper();
    }

    @Override
    public Object invoke(HummerLogHelper instance, String name, Object[] params) {
        // Short and long names share a case, so "d" and "debug" reach the same method.
        switch (name) {
            case "d":
            case "debug":
                // A missing first argument or a JS null becomes null; anything else goes through
                // String.valueOf, so a number 5 arrives as "5".
                HummerLogHelper.debug(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null);
                break;
            case "i":
            case "info":
                HummerLogHelper.info(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null);
                break;
            case "e":
            case "error":
                HummerLogHelper.error(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null);
                break;
            case "logD":
                HummerLogHelper.logD(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null,
                        params.length > 1 && params[1] != null ? String.valueOf(params[1]) : null);
                break;
            case "logI":
                HummerLogHelper.logI(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null,
                        params.length > 1 && params[1] != null ? String.valueOf(params[1]) : null);
                break;
            case "logE":
                HummerLogHelper.logE(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null,
                        params.length > 1 && params[1] != null ? String.valueOf(params[1]) : null);
                break;
            // Unknown names fall through silently, without an error.
            default:
                break;
        }
        // All dispatched methods are void, so the script always receives null.
        return null;
    }

    @Override
    public String getName() {
        return "HummerLogHelper";
    }
}
