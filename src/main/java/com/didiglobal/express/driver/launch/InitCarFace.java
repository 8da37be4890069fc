/*
 * Startup task that registers HMCarFace with the application instance when the task graph runs it.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.carface.HMCarFace;
import com.didiglobal.express.driver.framework.DriverApplication;

public final class InitCarFace extends Task {

    public InitCarFace() {
        super("InitCarFace");
    }

    @Override
    public void run() {
        HMCarFace.register(DriverApplication.getInstance());
    }
}
