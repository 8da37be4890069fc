package com.didi.onehybrid;

import android.app.Application;
import android.content.Context;

import com.didi.onehybrid.jsbridge.BridgeModuleController;
import com.didi.onehybrid.util.log.FusionLog;

/**
 * Entry of the web hybrid engine: keeps the application and the settings made from the init
 * config, and registers the bridge modules that pages call through the JS bridge.
 */
public class FusionEngine {
    private static Application sApplication;
    private static FusionSettingEngine sConfig;
    private static boolean sDebugEnabled;

    public static void init(Application application, FusionInitConfig config) {
        sApplication = application;
        sConfig = config.toSettingEngine();
        if (sConfig.getFusionLogger() != null) {
            FusionLog.logger = sConfig.getFusionLogger();
        }
        BridgeModuleController.initialize();
        sConfig.getBusinessSetting().onSetup(application);
    }

    public static void export(String exportName, Class<?> moduleClass) {
        BridgeModuleController.registerExportModule(exportName, moduleClass);
    }

    public static void registerBridge(String exportName, Class<?> moduleClass) {
        export(exportName, moduleClass);
    }

    public static void registerModule(String exportName, Class<?> moduleClass) {
        export(exportName, moduleClass);
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    /** The settings of the last init, or the defaults before any. */
    public static FusionSettingEngine getConfig() {
        if (sConfig == null) {
            sConfig = new FusionSettingEngine.Builder().build();
        }
        return sConfig;
    }
}
