/*
 * Initializes the Baidu map SDK as a launch task, timed by a LaunchRecorder interval opened at the
 * start and closed at the end. A remote toggle first decides whether native log analysis is
 * enabled. Privacy agreement, initialization and the GCJ02 coordinate type follow in that order,
 * and initialization failures are logged rather than rethrown.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.OpenLogUtil;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.OverlayUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.util.LaunchRecorder;

public final class InitBaiduSDK extends Task {

    public InitBaiduSDK() {
        super("InitBaiduSDK", true);
    }

    @Override public void run() {

        DriverApplication app = DriverApplication.getInstance();
        LaunchRecorder.getInstance().startCategorizedInterval("InitBaiduSDK", false);

        IToggle baiduDePure = Apollo.n("freight_baidu_native_analysis_close");
        LogService.getInstance().infoWithTag("InitBaiduSDK", baiduDePure == null ? "null" : baiduDePure.toString());
        // Analysis is enabled only when the toggle exists and a() returns false, so a missing
        // toggle disables it.
        OpenLogUtil.setNativeLogAnalysisEnable(baiduDePure != null && !baiduDePure.a());

        // Privacy agreement is set before initialize is called.
        SDKInitializer.setAgreePrivacy(app, true);
        try {
            SDKInitializer.initialize(app);
            OverlayUtil.setOverlayUpgrade(false);
        } catch (Throwable e) {
            LogService.getInstance().error(e.getMessage());
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);

        // Closes the interval opened above, using the same name and flag.
        LaunchRecorder.getInstance().stopCategorizedInterval("InitBaiduSDK", false);
    }

}
