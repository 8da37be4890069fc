/*
 * Builds and starts a startup project holding two tasks, InitBaiduSDK and InitNaviSDK, through
 * AlphaManager. A static retry counter limits how often error callbacks may restart it. A call
 * returns early when the application instance is missing or when the navigation task's k() is
 * true.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.alibaba.android.alpha.Task;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import org.jetbrains.annotations.NotNull;

public final class InitBaiduAndNavi {
    @NotNull
    public static final InitBaiduAndNavi INSTANCE = new InitBaiduAndNavi();

    public static final int MAX_RETRY_COUNT = 3;

    public static int retryCount = 0;

    public final void initWithRetry(boolean fromErrorCallBack) {
        // retryCount is static and grows only on error-callback calls. From 0, the first four
        // error calls pass this check and raise it to 4; every later error call returns here.
        // Calls with false are never blocked.
        if (fromErrorCallBack && retryCount > 3) {
            LogService.getInstance().infoWithTag("InitBaiduAndNavi", "fromErrorCallBack and retry count>3");
            return;
        }
        if (fromErrorCallBack) {
            retryCount++;
        }
        DriverApplication app = DriverApplication.getInstance();
        if (app == null) {
            TraceHelper.reportMapViewFailed("context is null", 5);
            LogService.getInstance().infoWithTag("InitBaiduAndNavi", "DriverApplication.getInstance() is null");
            return;
        }
        final Task taskInitBaiduSDK = new InitBaiduSDK();
        Task taskInitNaviSDK = new InitNaviSDK();
        if (taskInitNaviSDK.k()) {
            LogService.getInstance().infoWithTag("InitBaiduAndNavi", "InitNaviSDK task is already running or finished");
            return;
        }
        try {
            Project.Builder builder = new Project.Builder();
            builder.a(taskInitBaiduSDK);
            builder.a(taskInitNaviSDK).d(taskInitBaiduSDK);

            AlphaManager alphaManager = AlphaManager.E(DriverApplication.getInstance().getApplicationContext());
            alphaManager.l(builder.h());
            alphaManager.I();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
