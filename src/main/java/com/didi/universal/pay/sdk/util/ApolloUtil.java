/*
 * Static helpers that get an IToggle for a category through Apollo and turn its data into ints,
 * strings and booleans for callers. Most lookups call a() on the toggle first and only then read
 * the key through c().b(key, default). The helpers differ in what they return when a() is false:
 * the default, null, false or -1. The last three methods fix the category, key and default for one
 * setting each and scale minute counts to milliseconds.
 */
package com.didi.universal.pay.sdk.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloUtil {
    public static boolean isConfigFlagSet(String category, String key) {
        // True only when the int read is exactly 1, so a false a(), which yields the default 0, or
        // any other stored value gives false.
        return getToggleIntOrDefault(category, key, 0) == 1;
    }

    public static boolean isConfigValueEqual(String category, String key, int defaultValue, int expectedValue) {
        IToggle iToggle = Apollo.n(category);
        // The && short-circuits, so a false a() gives false without reading the key, even when
        // expectedValue equals defaultValue.
        return iToggle.a() && iToggle.c().b(key, Integer.valueOf(defaultValue)).intValue() == expectedValue;
    }

    public static int getToggleIntOrDefault(String category, String key, int defaultValue) {
        IToggle iToggle = Apollo.n(category);
        if (iToggle.a()) {
            return iToggle.c().b(key, defaultValue).intValue();
        }
        return defaultValue;
    }

    public static String getToggleStringOrEmpty(String category, String key) {
        return getToggleStringOrNull(category, key, "");
    }

    public static String getToggleStringOrEmptyAlt(String category, String key) {
        return getToggleStringOrNull(category, key, "");
    }

    public static String getToggleStringOrNull(String category, String key, String defaultValue) {
        IToggle iToggle = Apollo.n(category);
        if (iToggle.a()) {
            return iToggle.c().b(key, defaultValue);
        }
        // A false a() returns null, not defaultValue, so the three OrEmpty wrappers can still
        // return null.
        return null;
    }

    public static String getToggleStringOrEmptyFallback(String category, String key) {
        return getToggleStringOrNull(category, key, "");
    }

    public static int getToggleIntOrMinusOne(String category, String key, int defaultValue) {
        IToggle toggle = Apollo.n(category);
        // -1 marks a null toggle or a false a(); defaultValue comes back only through c().b.
        return (toggle == null || !toggle.a()) ? -1 : toggle.c().b(key, defaultValue).intValue();
    }

    public static String getToggleStringOrDefault(String category, String key, String defaultValue) {
        IToggle iToggle = Apollo.n(category);
        return (iToggle == null || !iToggle.a()) ? defaultValue : iToggle.c().b(key, defaultValue);
    }

    public static boolean isToggleEnabled(String category) {
        return isToggleEnabledWithDefault(category, false);
    }

    public static boolean isToggleEnabledWithDefault(String category, boolean defaultValue) {
        return Apollo.o(category, defaultValue).a();
    }

    public static <T> T getToggleValue(String category, String key, T defaultValue) {
        // Unlike the other getters, this reads with no null or a() check.
        return Apollo.n(category).c().b(key, defaultValue);
    }

    public static int getSctxBookingMarkTimeMs() {
        // The default 15 becomes 15 * 60000 = 900000 ms, so the stored value is read as minutes.
        return getToggleIntOrDefault("sctx_booking_mark", "time", 15) * 60000;
    }

    public static int getFlierAutoCloseSeconds() {
        // The literal 5 is boxed as an Integer, so T is Integer and intValue() unboxes the result.
        return getToggleValue("app_flier_autoclose_evaluate_toggle", "close_time", 5).intValue();
    }

    public static int getOutsideFloatingWindowTimeMs() {
        // The default of 30 minutes gives 30 * 60000 = 1800000 ms.
        return getToggleIntOrDefault("outside_floating_window_new", "background_time", 30) * 60000;
    }

}
