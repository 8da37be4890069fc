/*
 * Startup task that configures and initialises the logging library. Logs go to files only, at
 * TRACE level, with the server host taken from string resources. The log files have size and age
 * limits, and a callback supplies the current user id.
 */
package com.didiglobal.express.driver.launch;

import android.content.Context;

import com.alibaba.android.alpha.Task;
import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.LoggerConfig;
import com.didi.sdk.logging.LoggerFactory;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.framework.DriverApplication;

public final class InitLoggerFactory extends Task {

    public InitLoggerFactory() {
        super("InitLoggerFactory");
    }

    @Override public void run() {
        Context context = DriverApplication.getInstance();

        // Sizes worked out: the total is 300 * 1024 * 1024 = 314,572,800 bytes and each file 10 *
        // 1024 * 1024 = 10,485,760 bytes, so 30 full files fit.
        LoggerConfig config = LoggerConfig.newBuilder()
                .serverHost(context.getString(R.string.host_catchdata))
                .logcatLogEnabled(false)
                .fileLogEnabled(true)
                .fileLogLevel(Level.TRACE)
                .logcatLogLevel(Level.TRACE)
                // file history days, 7
                .fileMaxHistory(7)
                // maximum size of logs, 300M
                .totalFileSize(300 * 1024 * 1024L)
                // max single log size, 10M
                .maxFileSize(10 * 1024 * 1024L)
                // set uid getter
                .uid(InitLoggerFactory::getUidString)
                .build();
        LoggerFactory.init(context, config);
    }

    /**
     * Supplies the uid as decimal text each time the logger asks, so a uid change after startup is
     * picked up.
     */
    private static String getUidString() {
        long uid = PrivacyService.getInstance().getLongUid();
        return String.valueOf(uid);
    }
}
