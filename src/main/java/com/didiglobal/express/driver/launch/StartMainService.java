/*
 * Launch task that logs a start message and then starts MainService through the application
 * context. Any exception from the start call is logged, so the launch sequence is not interrupted
 * by it.
 */
package com.didiglobal.express.driver.launch;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.MainService;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

public final class StartMainService extends Task {

    public StartMainService() {
        super("StartMainService", true);
    }

    @Override
    public void run() {
        LogService.getInstance().infoWithTag("Launch", "start main service...");

        Context context = DriverApplication.getInstance();
        // Android can refuse to start a service, for example when the app is not allowed to run
        // background services at that moment. The catch turns that refusal into a log entry.
        try {
            Intent intent = new Intent(context, MainService.class);
            context.startService(intent);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }
}
