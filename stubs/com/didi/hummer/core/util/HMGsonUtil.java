// Stand-in for the Hummer SDK (com.didi.hummer): JSON helpers over Gson, under the short names callers use.
// Untyped JSON numbers come out as Long when whole and as Double otherwise, as the components read them.
package com.didi.hummer.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

public class HMGsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String g(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T a(String json, Type type) {
        return fromJson(json, type);
    }

    /** Whether the text is a JSON object ("{...}"). */
    public static boolean d(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return s.startsWith("{") && s.endsWith("}");
    }

    /** Whether the text is a JSON array ("[...]"). */
    public static boolean c(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return s.startsWith("[") && s.endsWith("]");
    }

    public static boolean gI(String text) {
        return d(text);
    }

    public static boolean gJ(String text) {
        return c(text);
    }

    /** Whether the text is a JSON object or array. */
    public static boolean hf(String text) {
        return d(text) || c(text);
    }
}
