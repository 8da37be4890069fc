/*
 * Contract for device, app-install, network and root queries. Because it extends
 * ICommonComponentInterface, an implementation can be fetched with
 * ServiceProviderManager.getComponent(ISystemUtil.class), which yields null when nothing is
 * registered.
 */
package com.didi.commoninterfacelib.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.commoninterfacelib.ICommonComponentInterface;

/**
 * 设备相关的信息, provided by a component registered for this interface
 */
public interface ISystemUtil extends ICommonComponentInterface {
    String getModel();

    String getVersion();

    String getDeviceTime();

    String getIMEI();

    /**
     * Several queries come in plain and Async pairs with the same return type; any difference
     * between the two lies in the implementation.
     */
    String getIMEIAsync();

    String getIMSI();

    String getCPUSerialno();

    String getCPUSerialnoAsync();

    String getAndroidID();

    String getMacSerialno();

    String getMacSerialnoAsync();

    int getScreenWidth();

    int getScreenHeight();

    int getScreenDpi();

    String getVersionName();

    String getVersionName(Context context);

    String getChannelId();

    String getAllInstalledPkg();

    PackageInfo getPackageApkInfo(String apkFilePath);

    boolean needDownOrUpdate(String packName, int currentVerCode);

    String getNetworkType();

    boolean isWifiEnabled();

    boolean isGpsEnabled();

    String getLastModifiedMD5Str();

    String getLastModifiedMD5StrAsync();

    String getPhoneNumber();

    boolean isRoot();

    boolean isRootAsync();
}
