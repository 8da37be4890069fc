/*
 * DMMinaV2 hands bundle pre-installation to the shared BundleManager and turns its callbacks into
 * state changes and listener events. preInstall reports START, then BundleManager may report a sub
 * pre-install, a local result and a remote result through one InstallCallback. The local and
 * remote results set the inherited bundle configs and installState and decide when
 * notifyInstallComplete runs. releaseBundles lets BundleManager release this mina before the base
 * class releases its bundles.
 */
package com.didi.dimina.container;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.bundle.BundleManager;
import com.didi.dimina.container.bundle.BundleManagerStrategy;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.ToastUtil;
import com.didi.dimina.container.util.TraceUtil;

public class DMMinaV2 extends DMMina {

    public DMMinaV2(@Nullable FragmentActivity activity, int from, DMConfig dmConfig) {
        super(activity, from, dmConfig);
        LogUtil.info("DMMina", "---->DMMinaV2 ");
    }

    /**
     * Returns once BundleManager.install is called. Every result arrives later through the
     * anonymous callback, so listeners must not expect completion when this method returns.
     */
    @Override
    public void preInstall(final IDMCommonAction<Void> localComplete,
                           final IDMCommonAction<Void> remoteComplete,
                           final IDMCommonAction<InstallStatus> stateChangeListener) {
        if (Dimina.getInstance().isDebug()) {
            ToastUtil.show(Dimina.getInstance().getApp(), "新版包管理");
        }
        TraceUtil.trackEvent(minaIndex, "dmmina_pre_install", "localComplete: " + localComplete + ", remoteComplete: " + remoteComplete + ", stateChangeListener: " + stateChangeListener);
        // Set before install is called, so a callback that writes 4 always overwrites this value
        // and is never overwritten by it.
        installState = 2;
        if (null != stateChangeListener) {
            stateChangeListener.onCallback(InstallStatus.START);
        }
        BundleManager.getInstance().install(DMMinaV2.this, new BundleManagerStrategy.InstallCallback() {
            @Override
            public void onSubPreInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                LogUtil.info("Dimina-PM DMMinaV2", "onSubPreInstalled 结束");
                if (null != stateChangeListener) {
                    stateChangeListener.onCallback(InstallStatus.SUB_PRE_COMPLETE);
                }
            }

            @Override
            public void onLocalInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                LogUtil.info("Dimina-PM DMMinaV2", "接受到本地安装结果, onLocalInstalled()" + "-> " +
                        "jsSdkConfig=" + jsSdkConfig + "\t jsAppConfig=" + jsAppConfig);
                //安装包都不存在走正常流程
                if (jsAppConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG && jsSdkConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG) {
                    installState = 4;
                    if (null != localComplete) {
                        localComplete.onCallback(null);
                    }
                    // The field is read into a local once, so the null check and the call use the
                    // same reference.
                    IDMCommonAction<Void> completeAction = DMMinaV2.this.installCompleteAction;
                    if (null != completeAction) {
                        completeAction.onCallback(null);
                    }
                    if (null != stateChangeListener) {
                        stateChangeListener.onCallback(InstallStatus.LOCAL_COMPLETE);
                        stateChangeListener.onCallback(InstallStatus.BUNDLE_CONFIG_VALID);
                    }
                    notifyInstallComplete();
                } else if (installMode == 1 && jsAppConfig == null && jsSdkConfig == null) {
                    TraceUtil.trackEvent(getMinaIndex(), "launch_exit_empty_bundle_download_failed","mina index: " + getMinaIndex());
                    launchCallback.onLaunchFailed(-1000, "包管理失败,无资源包");
                    finishMina();
                } else {
                    // Here installState is left unchanged and notifyInstallComplete is not called.
                    // The configs are stored and the listeners are told, but completion is left to
                    // onRemoteInstalled.
                    LogUtil.info("Dimina-PM DMMinaV2", "本地安装" + "jsAppVersion:" + jsAppConfig.versionCode +
                            "  jsSdkVersion:" + jsSdkConfig.versionCode);
                    getPerformance().markLocalInstalled();
                    setBundleConfigs(jsAppConfig, jsSdkConfig);
                    if (null != localComplete) {
                        localComplete.onCallback(null);
                    }
                    if (null != stateChangeListener) {
                        stateChangeListener.onCallback(InstallStatus.LOCAL_COMPLETE);
                        stateChangeListener.onCallback(InstallStatus.BUNDLE_CONFIG_VALID);
                    }
                }
            }

            @Override
            public void onRemoteInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                LogUtil.info("Dimina-PM DMMinaV2", "接受到remote安装结果, onRemoteInstalled()" + "-> "
                                + "jsSdkConfig=" + jsSdkConfig + "\t jsAppConfig=" + jsAppConfig);
                // A sentinel pair or any null config is ignored without a word. No listener hears
                // about this remote result, and the configs stored by the local install stay in
                // place.
                if (jsAppConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG && jsSdkConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG) {
                    return;
                }
                if (null == jsAppConfig || null == jsSdkConfig) {
                    return;
                }
                // The fields are assigned directly instead of through setBundleConfigs.
                // notifyInstallComplete runs before remoteComplete and REMOTE_COMPLETE.
                appBundleConfig = jsAppConfig;
                sdkBundleConfig = jsSdkConfig;
                installState = 4;
                notifyInstallComplete();
                if (null != remoteComplete) {
                    remoteComplete.onCallback(null);
                }
                if (null != stateChangeListener) {
                    stateChangeListener.onCallback(InstallStatus.REMOTE_COMPLETE);
                }
                LogUtil.info("Dimina-PM DMMinaV2", "结束远程安装");
            }
        });
    }

    @Override
    public void releaseBundles(boolean isForce) {
        // BundleManager drops its hold on this mina before the base class releases the bundles.
        // isForce goes only to the base class.
        BundleManager.getInstance().release(DMMinaV2.this);
        super.releaseBundles(isForce);
    }
}
