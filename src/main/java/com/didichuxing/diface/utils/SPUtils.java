/*
 * Holds only the constant PREFS_NAME; the private constructor prevents instances.
 */
package com.didichuxing.diface.utils;

public class SPUtils {

    public static final String PREFS_NAME = "diface_prefs";

    private SPUtils() {
    }
}
