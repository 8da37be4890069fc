package com.didi.dimina.container;

import com.didi.dimina.container.bundle.BundleManagerStrategy;

import org.json.JSONObject;

/** What a mini-program instance is started with: its launch options and callbacks. */
public class DMConfig {
    private final LaunchConfig launchConfig = new LaunchConfig();
    private final CallbackConfig callbackConfig = new CallbackConfig();

    public LaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    public CallbackConfig getCallbackConfig() {
        return callbackConfig;
    }

    public static class LaunchConfig {
        /** Id of the JS SDK bundle that the container runs mini-programs on. */
        public static final String DEFAULT_JS_SDK_ID = "dimina_jssdk";

        private String appId;
        private String jsSdkId = DEFAULT_JS_SDK_ID;
        private String pagePath;
        private String launchQuery;
        private JSONObject extraOptions;
        private BundleManagerStrategy bundleManagerStrategy;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getJsSdkId() {
            return jsSdkId;
        }

        /** The page to open first; empty means the app's entry page. */
        public String getPagePath() {
            return pagePath;
        }

        public void setEntryPath(String pagePath) {
            this.pagePath = pagePath;
        }

        public String getLaunchQuery() {
            return launchQuery;
        }

        public void setLaunchQuery(String launchQuery) {
            this.launchQuery = launchQuery;
        }

        public JSONObject getExtraOptions() {
            return extraOptions;
        }

        public BundleManagerStrategy getBundleManagerStrategy() {
            return bundleManagerStrategy;
        }

        public void setBundleManagerStrategy(BundleManagerStrategy strategy) {
            this.bundleManagerStrategy = strategy;
        }
    }

    public static class CallbackConfig {
        private ReLaunchCallback reLaunchCallback;
        private PermissionDescProvider permissionDescProvider;

        /** Explains to the user why the host asks a permission; none shows no explanation. */
        public PermissionDescProvider getPermissionDescProvider() {
            return permissionDescProvider;
        }

        public void setPermissionDescProvider(PermissionDescProvider provider) {
            this.permissionDescProvider = provider;
        }

        public ReLaunchCallback getReLaunchCallback() {
            return reLaunchCallback;
        }

        public void setReLaunchCallback(ReLaunchCallback callback) {
            this.reLaunchCallback = callback;
        }
    }

    public interface PermissionDescProvider {
        /** The explanation for a permission type (1: camera), or null for none. */
        String requirePermissionDescription(int type);
    }

    /** Rebuilds the instance when the mini-program relaunches; returns the new instance. */
    public interface ReLaunchCallback {
        DMMina onReLaunch(DMMina mina);
    }
}
