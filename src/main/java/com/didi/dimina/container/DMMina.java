package com.didi.dimina.container;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.mina.DMMinaPerformance;
import com.didi.dimina.container.mina.DMMinaPool;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.mina.IDMNavigator;
import com.didi.dimina.container.secondparty.bundle.PmInstallManager;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * One running mini-program: its config, its installed bundles and its page navigators. Running
 * the mini-program's JS is the engine's work; this instance installs the bundles and keeps the
 * state that the engine and the bridges read.
 */
public class DMMina {
    public static final String TAG = "DMMina";
    /** Root navigator stack. */
    public static final int ROOT_STACK_ID = 0;

    public enum InstallStatus {
        START, SUB_PRE_COMPLETE, LOCAL_COMPLETE, BUNDLE_CONFIG_VALID, REMOTE_COMPLETE
    }

    public interface LaunchCallback {
        void onLaunchFailed(int code, String msg);
    }

    protected final FragmentActivity activity;
    protected final int from;
    protected final DMConfig dmConfig;
    protected final int minaIndex;
    /** 0 new, 2 installing, 4 installed. */
    protected int installState;
    /** 0 local first; 1 remote only (an empty result ends the launch). */
    protected int installMode;
    protected LaunchCallback launchCallback = (code, msg) -> LogUtil.error(TAG, "launch failed " + code + " " + msg);
    protected IDMCommonAction<Void> installCompleteAction;
    protected BundleConfig appBundleConfig;
    protected BundleConfig sdkBundleConfig;

    private final DMMinaPerformance performance = new DMMinaPerformance();
    private final DMMessenger messenger = new DMMessenger();
    private final Map<Integer, DMMinaNavigatorDelegate> navigatorDelegates = new HashMap<>();

    public DMMina(@Nullable FragmentActivity activity, int from, DMConfig dmConfig) {
        this.activity = activity;
        this.from = from;
        this.dmConfig = dmConfig;
        this.minaIndex = DMMinaPool.nextIndex();
    }

    public int getMinaIndex() {
        return minaIndex;
    }

    public DMConfig getConfig() {
        return dmConfig;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public DMMinaPerformance getPerformance() {
        return performance;
    }

    public DMMessenger getMessenger() {
        return messenger;
    }

    public int getInstallState() {
        return installState;
    }

    public BundleConfig getAppBundleConfig() {
        return appBundleConfig;
    }

    public BundleConfig getSdkBundleConfig() {
        return sdkBundleConfig;
    }

    /** The navigator of the root stack. */
    public void setNavigator(IDMNavigator navigator) {
        navigatorDelegates.put(ROOT_STACK_ID, new DMMinaNavigatorDelegate(navigator));
    }

    public DMMinaNavigatorDelegate getNavigatorDelegate(int stackId) {
        return navigatorDelegates.get(stackId);
    }

    public void setBundleConfigs(BundleConfig appConfig, BundleConfig sdkConfig) {
        this.appBundleConfig = appConfig;
        this.sdkBundleConfig = sdkConfig;
    }

    /** The installed app's app-config.json, or null before install or when it can't be read. */
    public JSAppConfig getJSAppConfig() {
        if (appBundleConfig == null || appBundleConfig.versionCode == null) {
            return null;
        }
        File file = new File(PmFileHelper.getPackageDir(Dimina.getInstance().getContext(), appBundleConfig.id,
                appBundleConfig.versionCode) + File.separator + "app" + File.separator + "app-config.json");
        try {
            return JSONUtil.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JSAppConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the install of the bundles. */
    public void launch() {
        preInstall(null, null, null);
    }

    /**
     * Installs with the first package manager (the queued chains): local results first, remote
     * ones when the remote config is newer.
     */
    public void preInstall(final IDMCommonAction<Void> localComplete,
                           final IDMCommonAction<Void> remoteComplete,
                           final IDMCommonAction<InstallStatus> stateChangeListener) {
        installState = 2;
        if (stateChangeListener != null) {
            stateChangeListener.onCallback(InstallStatus.START);
        }
        final DMConfig.LaunchConfig launch = dmConfig.getLaunchConfig();
        PmInstallManager.getInstance().install(this, launch.getAppId(), launch.getJsSdkId(), new PmInstallManager.DmInstallCallBack() {
            @Override
            public void onLocalSuccess(int code, DMConfigBean bean, PmInstallManager.InstallExtraInfo extra) {
                setBundleConfigs(bean.toAppBundleConfig(), bean.toSdkBundleConfig(DMMina.this));
                if (localComplete != null) {
                    localComplete.onCallback(null);
                }
                if (stateChangeListener != null) {
                    stateChangeListener.onCallback(InstallStatus.LOCAL_COMPLETE);
                }
            }

            @Override
            public void onRemoteSuccess(int code, DMConfigBean bean, PmInstallManager.InstallExtraInfo extra) {
                setBundleConfigs(bean.toAppBundleConfig(), bean.toSdkBundleConfig(DMMina.this));
                installState = 4;
                notifyInstallComplete();
                if (remoteComplete != null) {
                    remoteComplete.onCallback(null);
                }
                if (stateChangeListener != null) {
                    stateChangeListener.onCallback(InstallStatus.REMOTE_COMPLETE);
                }
            }
        });
    }

    /** The bundles are in place: marks it and tells the host. */
    public void notifyInstallComplete() {
        performance.markInstallComplete();
        LogUtil.info(TAG, "install complete, app=" + appBundleConfig + " sdk=" + sdkBundleConfig);
        IDMCommonAction<Void> action = installCompleteAction;
        if (action != null && installState == 4) {
            installCompleteAction = null;
            action.onCallback(null);
        }
    }

    public void setInstallCompleteAction(IDMCommonAction<Void> action) {
        this.installCompleteAction = action;
    }

    public void releaseBundles(boolean isForce) {
        appBundleConfig = null;
        sdkBundleConfig = null;
        installState = 0;
    }

    /** Ends this instance: out of the pool, and its screen closes. */
    public void finishMina() {
        DMMinaPool.remove(minaIndex, true);
        Activity host = activity;
        if (host != null && !host.isFinishing()) {
            host.finish();
        }
    }
}
