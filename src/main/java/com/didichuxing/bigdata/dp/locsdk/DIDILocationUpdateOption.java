/*
 * A listener's request settings: an interval mode, NORMAL by default, and a module key, empty by
 * default.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * How often a listener wants locations, and for which module.
 */
public class DIDILocationUpdateOption {

    public enum IntervalMode {
        /**
         * Values are milliseconds between updates; Config takes NORMAL's 3000 ms as its default
         * minimum listen interval.
         */
        HIGH_FREQUENCY(1000L),
        NORMAL(3000L),
        LOW_FREQUENCY(9000L),
        BATTERY_SAVE(36000L);

        public final long value;

        IntervalMode(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    public IntervalMode interval = IntervalMode.NORMAL;
    public String moduleKey = "";

    public IntervalMode getInterval() {
        return interval;
    }

    public void setInterval(IntervalMode interval) {
        this.interval = interval;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }
}
