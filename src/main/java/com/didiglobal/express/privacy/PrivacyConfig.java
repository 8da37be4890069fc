/*
 * Holds one process-wide IConfig in a static field and forwards each getter to it. When no config
 * has been set, the getters fall back to -1, empty strings or null arrays.
 */
package com.didiglobal.express.privacy;

public class PrivacyConfig {
    /**
     * Shared by every caller in the process; setConfig replaces it, and setting null brings back
     * the fallback values.
     */
    public static IConfig sIConfig;

    public static int getAppId() {
        if (sIConfig != null) {
            return sIConfig.getAppId();
        }
        return -1;
    }
    public static String getAppName() {
        if (sIConfig != null) {
            return sIConfig.getAppName();
        }
        return "";
    }
    public static String getCaller() {
        if (sIConfig != null) {
            return sIConfig.getCaller();
        }
        return "";
    }

    public static String getSceneName() {
        if (sIConfig != null) {
            return sIConfig.getSceneName();
        }
        return "";
    }

    /**
     * Unlike the string getters, this returns null rather than an empty array when unconfigured,
     * so callers must null-check it, as with getDocIds.
     */
    public static String[] getDocNames() {
        if (sIConfig != null) {
            return sIConfig.getDocNames();
        }
        return null;
    }

    public static int[] getDocIds() {
        if (sIConfig != null) {
            return sIConfig.getDocIds();
        }
        return null;
    }

    public static String getToken() {
        if (sIConfig != null) {
            return sIConfig.getToken();
        }
        return "";
    }

    public static void setConfig(IConfig iConfig) {
        sIConfig = iConfig;
    }

    /**
     * Supplies the values the static getters expose; PrivacyRemoteManager reads appid, token and
     * caller through those getters each time it builds a request.
     */
    public interface IConfig {
        String getCaller();

        String getAppName();

        int getAppId();

        String[] getDocNames();

        int[] getDocIds();

        String getSceneName();

        String getToken();
    }
}
