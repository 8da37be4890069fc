/*
 * Startup task that initialises the chat managers with the application instance, IMChartManager
 * first and then IMManager, each through its singleton.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.im.IMChartManager;
import com.didiglobal.express.driver.im.IMManager;

public final class InitIM extends Task {

    public InitIM() {
        super("InitIM");
    }

    @Override
    public void run() {
        DriverApplication app = DriverApplication.getInstance();
        IMChartManager.getInstance().init(app);
        IMManager.getInstance().init(app);
    }

}
