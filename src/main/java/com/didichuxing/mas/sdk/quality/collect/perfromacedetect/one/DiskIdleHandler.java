/*
 * Main-thread idle callback that hands the app storage-size report to a DiskSizeTask once the
 * message queue first goes idle.
 */
package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import android.app.Application;
import android.os.MessageQueue;

import com.didichuxing.mas.sdk.quality.report.utils.OLog;

class DiskIdleHandler implements MessageQueue.IdleHandler {

    final OnePerformanceDetect detect;

    final Application application;

    DiskIdleHandler(OnePerformanceDetect detect, Application application) {
        this.detect = detect;
        this.application = application;
    }

    @Override
    public boolean queueIdle() {
        try {
            OLog.a("initReportAppDataSize Idle");
            new DiskSizeTask(this).d();
        } catch (Throwable t) {
        }
        // Returning false unregisters the handler, so it fires for one idle pass only.
        return false;
    }
}
