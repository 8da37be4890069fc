/*
 * Bridges a pending component listener to Protocol.navigation. navigateProtocol reads the global
 * PARAMS and Constants.componentListener, then clears the latter so a later call does not reuse
 * that listener. Each navigation result gets the greatId added and its code mapped by
 * toComponentCode. It is then forwarded to the listener, if there is one, and reported as event
 * "49". If navigation throws, the listener gets 101 instead.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;

import com.didi.greatwall.frame.component.protocol.Protocol;
import com.didi.greatwall.frame.component.toolkit.Constants;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.greatwall.frame.report.LogReport;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.util.log.GLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GreatWallMiddleHelper {

    public static void navigate(Context context) {
        navigateProtocol(context.getApplicationContext());
    }

    public static void navigateProtocol(Context context) {
        final GLogger logger = GLogger.getInstance();
        final GreatWallParams params = Constants.PARAMS;
        final ComponentListener componentListener = Constants.componentListener;
        // Cleared before navigation starts; the listener survives only in the local final captured
        // by the callback below.
        Constants.componentListener = null;
        try {
            logger.info("GreatWallMiddleActivity Protocol.navigation "
                    + ((params == null) ? "" : params.toString()));
            Protocol.navigation(context, "", null, new ComponentListener() {
                @Override
                public void onResult(int code, JSONObject result) {
                    // Added before the code mapping, so the listener and the report both see
                    // greatId.
                    result = appendGreatId(result, params);

                    code = toComponentCode(code);
                    if (componentListener != null) {
                        componentListener.onResult(code, result);
                    }

                    reportResultEvent(code, result);
                }
            });
        }catch (Exception e) {
            logger.error("GreatWallMiddleActivity  => " + e.getMessage());
            if (componentListener != null) {
                componentListener.onResult(101, null);
            }
        }
    }

    /**
     * Puts greatId into the given object and returns it, or into a new object when result is null.
     * greatId is an empty string when params is null; for example a null result with greatId "g"
     * becomes {"greatId":"g"}.
     */
    public static JSONObject appendGreatId(JSONObject result, GreatWallParams params) {
        if (result == null) {
            result = new JSONObject();
        }
        try {
            result.put("greatId", params != null ? params.getGreatId() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //组件码转换：100 -> 2（STOP），101 -> 4（REQUEST_ERROR），其余不变
    public static int toComponentCode(int code) {
        if (code == 100) {
            code = 2;
        } else if (code == 101) {
            code = 4;
        }
        return code;
    }

    /**
     * Sends the already mapped code, and the result when it is non-null, as event "49".
     */
    public static void reportResultEvent(int code, JSONObject result) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        if (result != null) {
            map.put("result", result);
        }
        LogReport.getInstance().reportEventWithDetail("49", map);
    }
}
