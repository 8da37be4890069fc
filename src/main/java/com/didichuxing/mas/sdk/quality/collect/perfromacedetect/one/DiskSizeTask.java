package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import com.didi.sdk.args.detect.utils.StorageCollector;
import com.didichuxing.mas.sdk.quality.report.threadpool.ThreadTaskObject;

class DiskSizeTask extends ThreadTaskObject {
    final DiskIdleHandler handler;

    public DiskSizeTask(DiskIdleHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        // The app-size report of the newer copy (com.didi.sdk.args.detect) stands for this one.
        StorageCollector.reportAppDataSizeDetail(handler.application);
    }
}
