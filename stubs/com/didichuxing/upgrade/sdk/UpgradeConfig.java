package com.didichuxing.upgrade.sdk;

import java.util.Map;

/**
 * Stand-in for the upgrade SDK's configuration: the values the app hands to UpgradeSDK, kept in
 * static fields as the SDK's own classes (ParamCombiner, NotificationHelper) read them.
 */
public final class UpgradeConfig {

    private UpgradeConfig() {
    }

    /** Root address of the upgrade service. */
    public static volatile String host;
    /** Whether download progress is shown as a notification. */
    public static volatile boolean showNotification;
    public static volatile String channel;
    public static volatile Map<String, String> customParam;

    public static volatile IGetToken iGetToken;
    public static volatile IGetCityId iGetCityId;
    public static volatile IGetAppVersion iGetAppVersion;
    public static volatile IGetUid iGetUid;
    public static volatile IGetLanguage iGetLanguage;
    public static volatile IGetBusinessName iGetBusinessName;
    public static volatile IGetBusinessId iGetBusinessId;
    public static volatile IGetNotifyParams iGetNotifyParams;

    public interface IGetToken {
        String getToken();
    }

    public interface IGetCityId {
        String getCityId();
    }

    public interface IGetAppVersion {
        int getAppVersion();
    }

    public interface IGetUid {
        String getDidiPassengerUid();
    }

    public interface IGetLanguage {
        String getLanguage();
    }

    public interface IGetBusinessName {
        String getBusinessName();
    }

    public interface IGetBusinessId {
        int getBusinessId();
    }

    /** Texts and icon of the download notification. */
    public interface IGetNotifyParams {
        String getTicker();

        String getTitle();

        int getSmallIcon();

        String getContent();
    }
}
