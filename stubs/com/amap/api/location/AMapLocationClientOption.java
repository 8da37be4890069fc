// Stand-in for the location SDK's client settings: AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
