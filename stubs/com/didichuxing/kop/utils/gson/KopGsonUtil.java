/* Stand-in for the KOP gateway SDK: the Gson its requests and replies go through. */
package com.didichuxing.kop.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class KopGsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private KopGsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
