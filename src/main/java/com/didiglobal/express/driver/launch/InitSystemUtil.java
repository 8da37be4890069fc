/*
 * Startup task that initialises SystemUtil with the application instance when the task graph runs
 * it.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didi.sdk.util.SystemUtil;
import com.didiglobal.express.driver.framework.DriverApplication;

public final class InitSystemUtil extends Task {

    public InitSystemUtil() {
        super("InitSystemUtil");
    }

    @Override
    public void run() {
        SystemUtil.init(DriverApplication.getInstance());
    }
}
