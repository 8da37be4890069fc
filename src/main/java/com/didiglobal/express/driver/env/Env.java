package com.didiglobal.express.driver.env;

import android.text.TextUtils;

import com.didiglobal.express.driver.env.utils.PrefGlobal;

/**
 * The server environment the app talks to: remote (online), platform test, or a custom host that
 * the debug page stores (every service then goes to that one host). The choice is kept in
 * PrefGlobal; before PrefGlobal is opened the remote environment applies.
 */
public final class Env {

    /** 远程: the online servers. */
    public static final int ENV_REMOTE = 0;
    /** 平台: the test platform. */
    public static final int ENV_LOCAL = 1;
    /** 自定义: one custom host for every service. */
    public static final int ENV_CUSTOM = 2;

    public static final String KEY_ENV = "env_config";
    public static final String KEY_CUSTOM_HOST = "env_custom_host";
    public static final String KEY_HUMMER_ENV = "env_hummer_config";
    public static final String KEY_DRN_ENV = "env_drn_config";
    public static final String KEY_OSIM = "env_osim_key";

    private static final String APP_KEY = "express-driver";
    private static final String APP_SECRET = "express-driver-secret";

    private Env() {
    }

    private static int readConfig(String key, int def) {
        try {
            return Integer.parseInt(PrefGlobal.getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The base URL of one service, such as "https://page.driver.example" or, in the test
     * environment, "https://page-test.driver.example".
     */
    private static String host(int config, String service) {
        if (config == ENV_CUSTOM) {
            String custom = PrefGlobal.getString(KEY_CUSTOM_HOST, "");
            if (!TextUtils.isEmpty(custom)) {
                return custom.endsWith("/") ? custom.substring(0, custom.length() - 1) : custom;
            }
        }
        return "https://" + service + (config == ENV_REMOTE ? "" : "-test") + ".driver.example";
    }

    private static String host(String service) {
        return host(getEnvConfig(), service);
    }

    public static int getEnvConfig() {
        return readConfig(KEY_ENV, ENV_REMOTE);
    }

    public static int getEnvType() {
        return getEnvConfig();
    }

    public static int getLoginEnvironment() {
        return getEnvConfig();
    }

    public static boolean isRemoteEnv() {
        return getEnvConfig() == ENV_REMOTE;
    }

    public static boolean isLocalEnv() {
        return getEnvConfig() == ENV_LOCAL;
    }

    public static boolean isCustomEnv() {
        return getEnvConfig() == ENV_CUSTOM;
    }

    public static boolean isTestEnv() {
        return getEnvConfig() != ENV_REMOTE;
    }

    public static String getH5Host() {
        return host("page");
    }

    public static String getH5BaseUrl() {
        return getH5Host();
    }

    public static String getH5Url() {
        return getH5Host();
    }

    public static String getNodeHost() {
        return host("node");
    }

    public static String getActHost() {
        return host("act");
    }

    public static String getActivityHost() {
        return getActHost();
    }

    public static String getNewActHost() {
        return host("newact");
    }

    public static String getNewActivityHost() {
        return getNewActHost();
    }

    /** Ends in "?": KopClient appends its signed query to this address as it is. */
    public static String getKopHost() {
        return host("kop") + "/gateway?";
    }

    public static String getSecurityUrl() {
        return host("security");
    }

    /** Ends in "?", so query parameters follow directly. */
    public static String getAccountDeleteUrl() {
        return getH5Host() + "/passport/cancel.html?";
    }

    /** Ends in "?", so query parameters follow directly. */
    public static String getRecruitUrl() {
        return getH5Host() + "/596-fe/freight-driver-h5/recruit.html?";
    }

    public static String getRecruitWebUrl() {
        return getRecruitUrl();
    }

    /** 0 remote, 1 platform, 2 custom: where Hummer script pages load from. */
    public static int getDefaultHummerConfig() {
        return readConfig(KEY_HUMMER_ENV, getEnvConfig());
    }

    /** 0 remote, 1 platform, 2 custom: where DRN bundles load from. */
    public static int getDefaultDrnGrayConfig() {
        return readConfig(KEY_DRN_ENV, getEnvConfig());
    }

    public static int getDrnEnvType() {
        return getDefaultDrnGrayConfig();
    }

    /** The folder of the Hummer script pages, ending in "/". */
    public static String getHummerRoot() {
        return host(getDefaultHummerConfig(), "hummer") + "/hummer/";
    }

    public static String getHummerBaseUrl() {
        return getHummerRoot();
    }

    public static String getHummerJsUrl() {
        return getHummerRoot();
    }

    public static String getJsBaseUrl() {
        return getHummerRoot();
    }

    public static String getPageBaseUrl() {
        return getHummerRoot();
    }

    /** The folder of the DRN pages, ending in "/". */
    public static String getDrnRoot() {
        return host(getDefaultDrnGrayConfig(), "drn") + "/drn/";
    }

    /**
     * The DRN bundle server: in the custom environment the custom host (ending in "/"), else ""
     * (the bundle SDK keeps its own host).
     */
    public static String getDrnBundleHost() {
        String custom = PrefGlobal.getString(KEY_CUSTOM_HOST, "");
        if (getDefaultDrnGrayConfig() != ENV_CUSTOM || TextUtils.isEmpty(custom)) {
            return "";
        }
        return custom.endsWith("/") ? custom : custom + "/";
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    /** The simulation cluster that test requests are routed to; empty when none is set. */
    public static String getOsimKey() {
        return PrefGlobal.getString(KEY_OSIM, "");
    }

    /** The osim key followed by the id, or the id alone when there is no key. */
    public static String buildTraceId(String osimKey, String id) {
        return TextUtils.isEmpty(osimKey) ? id : osimKey + "_" + id;
    }
}
