/*
 * Holds one shared Gson with default settings for JSON serialization.
 */
package com.didi.nb_camera.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static Gson gson = new Gson();
}
