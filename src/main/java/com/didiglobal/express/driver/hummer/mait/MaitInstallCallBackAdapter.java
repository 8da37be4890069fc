/*
 * Wraps an InstallCallback so that each remote or local install result is first logged under the
 * MaitInstallCallBack tag with its code and bundle config. The result is then forwarded unchanged
 * to the wrapped callback.
 */
package com.didiglobal.express.driver.hummer.mait;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.installer.InstallCallback;
import com.didiglobal.express.driver.service.log.LogService;

/**
 * 安装监听adapter
 */
public class MaitInstallCallBackAdapter implements InstallCallback {

    public static final String TAG = "MaitInstallCallBack";

    /**
     * May be null, in which case results are only logged. The field is public and mutable, so it
     * can be replaced after construction.
     */
    public InstallCallback installCallback;

    public MaitInstallCallBackAdapter(InstallCallback installCallback) {
        this.installCallback = installCallback;
    }

    @Override
    public void onRemoteInstallResult(int code, BundleConfig bundleConfig) {
        LogService.getInstance().infoWithTag(TAG, "onRemoteInstallResult code:" + code + "bundleConfig" + bundleConfig);
        if (installCallback != null) {
            installCallback.onRemoteInstallResult(code, bundleConfig);
        }
    }

    @Override
    public void onLocalInstallResult(int code, BundleConfig bundleConfig) {
        LogService.getInstance().infoWithTag(TAG, "onLocalInstallResult code:" + code + "bundleConfig" + bundleConfig);
        if (installCallback != null) {
            installCallback.onLocalInstallResult(code, bundleConfig);
        }
    }
}
