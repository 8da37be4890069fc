/* Stand-in for the mini-program container SDK (outside code): the release strategy of the bundle
 * manager. Installs with the package manager's flow (TaskScheduler) from the bundle in the given
 * asset dir and the remote config, and reports the results as bundle configs. */
package com.didi.dimina.container.secondparty.bundle.strategy;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.BundleManagerStrategy;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.secondparty.bundle.PmInstallManager;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.secondparty.bundlev2.task.TaskScheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReleaseBundleMangerStrategy implements BundleManagerStrategy {
    private final String assetDir;
    private final Map<Integer, TaskScheduler> schedulers = new ConcurrentHashMap<>();

    public ReleaseBundleMangerStrategy(String assetDir) {
        this.assetDir = assetDir;
    }

    public String getAssetDir() {
        return assetDir;
    }

    @Override
    public void install(final DMMina mina, final InstallCallback callback) {
        DMConfig.LaunchConfig launch = mina.getConfig().getLaunchConfig();
        TaskScheduler scheduler = new TaskScheduler();
        schedulers.put(mina.getMinaIndex(), scheduler);
        scheduler.loadPackage(mina, launch.getAppId(), launch.getJsSdkId(), new PmInstallManager.DmInstallCallBack() {
            @Override
            public void onLocalFinish(int code, DMConfigBean bean, PmInstallManager.InstallExtraInfo extra) {
                if (code == 0 && bean != null) {
                    callback.onLocalInstalled(bean.toAppBundleConfig(), bean.toSdkBundleConfig(mina));
                } else {
                    callback.onLocalInstalled(BundleConfig.NO_VERSION_BUNDLE_CONFIG, BundleConfig.NO_VERSION_BUNDLE_CONFIG);
                }
            }

            @Override
            public void onRemoteFinish(int code, DMConfigBean bean, PmInstallManager.InstallExtraInfo extra) {
                if (code == 0 && bean != null) {
                    callback.onRemoteInstalled(bean.toAppBundleConfig(), bean.toSdkBundleConfig(mina));
                } else {
                    callback.onRemoteInstalled(BundleConfig.NO_VERSION_BUNDLE_CONFIG, BundleConfig.NO_VERSION_BUNDLE_CONFIG);
                }
            }

            @Override
            public void onSubPreFinish(int subCode, List<? extends DMConfigBean.ModuleBean> subModuleList, PmInstallManager.InstallExtraInfo extra) {
                callback.onSubPreInstalled(mina.getAppBundleConfig(), mina.getSdkBundleConfig());
            }
        });
    }

    @Override
    public void release(DMMina mina) {
        TaskScheduler scheduler = schedulers.remove(mina.getMinaIndex());
        if (scheduler != null) {
            scheduler.cancelTask("release");
        }
    }
}
