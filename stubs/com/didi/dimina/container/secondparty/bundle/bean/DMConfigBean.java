/* Stand-in for the mini-program container SDK (outside code): the bundle config of a mini-program
 * (config.json in its asset dir, the stored local copy, the remote one): the app's and the JS SDK's
 * id, versions and modules. Kept as JSON by the package manager. */
package com.didi.dimina.container.secondparty.bundle.bean;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;

import java.util.ArrayList;
import java.util.List;

public class DMConfigBean {

    /** A module (the main package or a sub package) of a bundle. */
    public static class ModuleBean {
        public String moduleName;
        /** Where the zip is downloaded from. */
        public String url;
        public String md5;
        /** Whether a sub package is downloaded before it is opened. */
        public boolean preDownload;

        public String getModuleName() {
            return moduleName;
        }

        @Override
        public String toString() {
            return moduleName;
        }
    }

    private String appId;
    private String appVersionCode;
    private String appVersionName;
    private List<ModuleBean> appModules = new ArrayList<>();
    private String sdkId;
    private String sdkVersionCode;
    private String sdkVersionName;
    private ModuleBean sdkModule;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public List<ModuleBean> getAppModules() {
        return appModules;
    }

    public void setAppModules(List<ModuleBean> appModules) {
        this.appModules = appModules;
    }

    /** The JS SDK id; an instance launched with its own SDK id uses that one. */
    public String getSdkId(DMMina mina) {
        if (mina != null && mina.getConfig().getLaunchConfig().getJsSdkId() != null && sdkId == null) {
            return mina.getConfig().getLaunchConfig().getJsSdkId();
        }
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public ModuleBean getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(ModuleBean sdkModule) {
        this.sdkModule = sdkModule;
    }

    public BundleConfig toAppBundleConfig() {
        return new BundleConfig(appId, appVersionCode, appVersionName);
    }

    public BundleConfig toSdkBundleConfig(DMMina mina) {
        return new BundleConfig(getSdkId(mina), sdkVersionCode, sdkVersionName);
    }

    @Override
    public String toString() {
        return "DMConfigBean{app=" + appId + "@" + appVersionCode + ", sdk=" + sdkId + "@" + sdkVersionCode + "}";
    }
}
