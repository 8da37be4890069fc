/*
 * Startup task whose run initialises the upgrade SDK through UpgradeSDKUtil.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;

public final class InitUpgradeSDK extends Task {
    public InitUpgradeSDK() {
        super("InitUpgradeSDK");
    }

    @Override
    public void run() {
        UpgradeSDKUtil.INSTANCE.init();
    }
}
