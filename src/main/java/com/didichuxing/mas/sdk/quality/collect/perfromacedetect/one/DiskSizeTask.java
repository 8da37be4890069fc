package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import com.didichuxing.mas.sdk.quality.report.collector.StorageCollector;
import com.didichuxing.mas.sdk.quality.report.threadpool.ThreadTaskObject;

class DiskSizeTask extends ThreadTaskObject {
    final DiskIdleHandler handler;

    public DiskSizeTask(DiskIdleHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        // Reads the detector's config four times, so start must have set a non-null config. The
        // threshold goes from MB to bytes, e.g. 1024 → 1073741824.
        StorageCollector.k(handler.application, OnePerformanceDetect.config(handler.detect).appDiskFileTopNum,
                OnePerformanceDetect.config(handler.detect).appDiskDirTopNum,
                OnePerformanceDetect.config(handler.detect).appDiskFrequency,
                OnePerformanceDetect.config(handler.detect).appDiskTopThreshold * 1024L * 1024L);
    }
}
