/*
 * Initializes the DiFace SDK at launch with the application context, enabling debug mode only in
 * the test environment.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.framework.DriverApplication;

public final class InitDiFace extends Task {
    public InitDiFace() {
        super("InitDiFace");
    }

    @Override public void run() {
        DriverApplication app = DriverApplication.getInstance();
        DiFace.initialize(
                new DiFaceConfig.Builder()
                        .appContext(app)
                        .debug(Env.isTestEnv())
                        .build()
        );
    }
}
