package com.didi.dimina.container.secondparty.bundle.chain;

import com.didi.dimina.container.secondparty.bundle.PmInstallManager;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;

import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state that flows through the install chains: the ids to install, the configs found so far
 * (stored local, asset, remote) and the result codes of each phase. 9999 means "not decided yet";
 * the callback steps turn it into 0 (success).
 */
public class InterceptorConfig {
    public static final int CODE_PENDING = 9999;

    public String jsAppId;
    public String jsSdkId;
    /** Asset dir of the bundle that ships with the app. */
    public String jsAppAssetDir;
    public PmInstallManager.DmInstallCallBack installCb;

    /** The stored local config as this install changes it. */
    public DMConfigBean localDmConfigBean;
    /** The stored local config as it was when the install started. */
    private DMConfigBean mOldDmConfigBean;
    /** The config that ships in the assets; read only when there is no local one or the app was upgraded. */
    public DMConfigBean assetDmConfigBean;
    /** The remote config. */
    public DMConfigBean httpDmConfigBean;

    public int localErrCode = CODE_PENDING;
    public int remoteErrCode = CODE_PENDING;
    public int subPreErrCode = CODE_PENDING;
    public boolean isJsAppFileLoss;
    public boolean isJsSdkFileLoss;

    /** Downloaded zips waiting to be unzipped: zip path to target dir. */
    public final Map<String, String> downloadedFiles = new LinkedHashMap<>();
    public final Map<String, String> subPreDownloadedFiles = new LinkedHashMap<>();
    public long subPreStartTime;
    public final List<DMConfigBean.ModuleBean> subPreDownloadModuleList = new ArrayList<>();
    public final List<String> subPreFailList = new ArrayList<>();

    public DMConfigBean getMOldDmConfigBean() {
        return mOldDmConfigBean;
    }

    /** The stored config read at the start; the local config starts as a copy of it. */
    public void setMOldDmConfigBean(DMConfigBean bean) {
        this.mOldDmConfigBean = bean;
        if (localDmConfigBean == null && bean != null) {
            localDmConfigBean = PmJsonUtil.fromJson(PmJsonUtil.toJson(bean), DMConfigBean.class);
        }
    }

    public void setAssetDmConfigBean(DMConfigBean bean) {
        this.assetDmConfigBean = bean;
    }

    public boolean isAllConfigNull() {
        return localDmConfigBean == null && assetDmConfigBean == null;
    }

    /** The asset app is newer than the local one (or there is no local one). */
    public boolean needUnzipJsApp() {
        if (assetDmConfigBean == null) {
            return false;
        }
        return localDmConfigBean == null || isJsAppFileLoss
                || com.didi.dimina.container.util.VersionUtil.compareVersion(assetDmConfigBean.getAppVersionCode(), localDmConfigBean.getAppVersionCode()) > 0;
    }

    /** The asset JS SDK is newer than the local one (or there is no local one). */
    public boolean needUnzipJsSdk() {
        if (assetDmConfigBean == null) {
            return false;
        }
        return localDmConfigBean == null || isJsSdkFileLoss
                || com.didi.dimina.container.util.VersionUtil.compareVersion(assetDmConfigBean.getSdkVersionCode(), localDmConfigBean.getSdkVersionCode()) > 0;
    }

    @Override
    public String toString() {
        return "InterceptorConfig{app=" + jsAppId + ", sdk=" + jsSdkId + ", local=" + localDmConfigBean
                + ", asset=" + assetDmConfigBean + ", http=" + httpDmConfigBean + ", localErrCode=" + localErrCode
                + ", remoteErrCode=" + remoteErrCode + ", subPreErrCode=" + subPreErrCode + "}";
    }
}
