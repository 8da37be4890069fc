/*
 * Startup task that initialises DeviceStateMonitor with the application instance; like
 * InitBaiduSDK, its constructor passes true as the second Task argument.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.quark.blame.monitor.DeviceStateMonitor;

public final class InitDeviceStateMonitor extends Task {
    public InitDeviceStateMonitor() {
        super("InitDeviceStateMonitor", true);
    }

    @Override
    public void run() {
        DeviceStateMonitor.init(DriverApplication.getInstance());
    }
}
