/*
 * When the SDK is debuggable, builds readable text from track parameters; logTrack keeps only
 * non-string values and JSON-looking strings, which it parses so nested JSON appears as structure.
 */
package com.didiglobal.lambo.utils;

import com.didiglobal.lambo.LamboSDK;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {
    public static final String TAG = "Lambo";

    public static void checkLogEnabled(String arg) {
        LamboSDK.isDebuggable();
    }

    public static void logTrack(String btName, Map<String, Object> trackParams) {
        if (null == trackParams) {
            return;
        }
        if (LamboSDK.isDebuggable()) {
            Map<String, Object> outputParams = new HashMap<>(trackParams.size());
            for (Map.Entry<String, Object> entry : trackParams.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    String sValue = (String) value;
                    // plain string values are left out, JSON values are parsed
                    if (sValue.startsWith("{") || sValue.startsWith("[")) {
                        outputParams.put(entry.getKey(), JsonParser.parseString(sValue));
                    }
                    continue;
                }
                outputParams.put(entry.getKey(), value);
            }
            new StringBuilder().append(btName).append(" - ").append(GsonUtils.toJson(outputParams));
        }
    }

    /**
     * Same as logTrack but pretty-prints every parameter without dropping or parsing strings.
     */
    public static void logPrettyTrack(String btName, Map<String, Object> trackParams) {
        if (null == trackParams) {
            return;
        }
        if (LamboSDK.isDebuggable()) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            new StringBuilder().append(btName).append(" - ").append(gson.toJson(trackParams));
        }
    }
}
