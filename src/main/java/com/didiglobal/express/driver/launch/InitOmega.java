/*
 * Startup task that sets the same fixed application name on both Omega and MAS when run, so the
 * two share one name.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didichuxing.mas.sdk.quality.init.MAS;
import com.didichuxing.omega.sdk.Omega;

public final class InitOmega extends Task implements Runnable {

    public InitOmega() {
        super("InitOmega");
    }

    @Override
    public void run() {
        String appid = "com.veltania.express.driver";
        Omega.setAppName(appid);
        MAS.setAppName(appid);
    }
}
