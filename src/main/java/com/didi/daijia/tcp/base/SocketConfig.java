/*
 * Holds one static IConfig that supplies the socket layer's context, timeout, token and channel
 * type. setConfig replaces it as a whole, and each static getter reads through it on every call.
 */
package com.didi.daijia.tcp.base;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SocketConfig {
    public interface IConfig {
        WeakReference<Context> getContextRef();
        int getTimeout();
        String getToken();
        int getChannelType();
    }

    private static IConfig config;

    public static Context getContext() {
        // Returns null when no config is set, when the config gives no reference, or when the
        // referenced Context has been collected.
        if (config == null || config.getContextRef() == null) {
            return null;
        }
        return config.getContextRef().get();
    }

    public static int getTimeout() {
        if (config != null) {
            return config.getTimeout();
        }
        return 60;
    }

    public static String getToken() {
        if (config != null) {
            return config.getToken();
        }
        return "";
    }

    public static int getChannelType() {
        if (config != null) {
            return config.getChannelType();
        }
        return 0;
    }

    public static void setConfig(IConfig config) {
        SocketConfig.config = config;
    }
}
