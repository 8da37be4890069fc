/*
 * Exposes one process-wide object that forwards every ISystemUtil call to a component looked up
 * from ServiceProviderManager and returns the delegate's result unchanged. The lookup happens
 * once, when getInstance first builds the instance, so the ISystemUtil component has to be
 * registered before that first call; a component registered later is not seen by this helper.
 * Whether a call blocks or caches, and how the Async variants behave, depends entirely on the
 * registered component.
 */
package com.didi.commoninterfacelib.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.commoninterfacelib.ServiceProviderManager;

/**
 * 设备相关的信息帮助类
 */
public class SystemConfigHelper implements ISystemUtil {
    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static SystemConfigHelper instance;

    private SystemConfigHelper() {
    }

    /**
     * Field initializers run inside the private constructor, so this lookup is made exactly once;
     * whatever getComponent returns at that moment is kept and never refreshed.
     */
    private ISystemUtil delegate = ServiceProviderManager.getInstance().getComponent(ISystemUtil.class);

    /**
     * The first call fixes the delegate for the rest of the process, as the instance is never
     * replaced.
     */
    public static SystemConfigHelper getInstance() {
        if (instance == null) {
            instance = new SystemConfigHelper();
        }
        return instance;
    }

    @Override
    public String getModel() {
        return delegate.getModel();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getDeviceTime() {
        return delegate.getDeviceTime();
    }

    @Override
    public String getIMEI() {
        return delegate.getIMEI();
    }

    @Override
    public String getIMEIAsync() {
        return delegate.getIMEIAsync();
    }

    @Override
    public String getIMSI() {
        return delegate.getIMSI();
    }

    @Override
    public String getCPUSerialno() {
        return delegate.getCPUSerialno();
    }

    @Override
    public String getCPUSerialnoAsync() {
        return delegate.getCPUSerialnoAsync();
    }

    @Override
    public String getAndroidID() {
        return delegate.getAndroidID();
    }

    @Override
    public String getMacSerialno() {
        return delegate.getMacSerialno();
    }

    @Override
    public String getMacSerialnoAsync() {
        return delegate.getMacSerialnoAsync();
    }

    @Override
    public int getScreenWidth() {
        return delegate.getScreenWidth();
    }

    @Override
    public int getScreenHeight() {
        return delegate.getScreenHeight();
    }

    @Override
    public int getScreenDpi() {
        return delegate.getScreenDpi();
    }

    @Override
    public String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public String getVersionName(Context context) {
        return delegate.getVersionName();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public String getAllInstalledPkg() {
        return delegate.getAllInstalledPkg();
    }

    @Override
    public PackageInfo getPackageApkInfo(String apkFilePath) {
        return delegate.getPackageApkInfo(apkFilePath);
    }

    /**
     * Passes packName and currentVerCode to the delegate unchanged and returns its decision.
     */
    @Override
    public boolean needDownOrUpdate(String packName, int currentVerCode) {
        return delegate.needDownOrUpdate(packName,currentVerCode);
    }

    @Override
    public String getNetworkType() {
        return delegate.getNetworkType();
    }

    @Override
    public boolean isWifiEnabled() {
        return delegate.isWifiEnabled();
    }

    @Override
    public boolean isGpsEnabled() {
        return delegate.isGpsEnabled();
    }

    @Override
    public String getLastModifiedMD5Str() {
        return delegate.getLastModifiedMD5Str();
    }

    @Override
    public String getLastModifiedMD5StrAsync() {
        return delegate.getLastModifiedMD5StrAsync();
    }

    @Override
    public String getPhoneNumber() {
        return delegate.getPhoneNumber();
    }

    @Override
    public boolean isRoot() {
        return delegate.isRoot();
    }

    @Override
    public boolean isRootAsync() {
        return delegate.isRootAsync();
    }

}
