package com.didichuxing.tracklib;

/**
 * Holds the ride business's config (the rider's phone, which ride reports are keyed by). No
 * config is held until a ride host hands one in, and ride reports wait for it.
 */
public class BizManager {

    private static final BizManager INSTANCE = new BizManager();

    private volatile BizConfig bizConfig;

    public static BizManager getInstance() {
        return INSTANCE;
    }

    public BizConfig getBizConfig() {
        return bizConfig;
    }

    public static class BizConfig {

        private final RiderInfo driverInfo;

        public BizConfig(RiderInfo driverInfo) {
            this.driverInfo = driverInfo;
        }

        public RiderInfo getDriverInfo() {
            return driverInfo;
        }
    }

    public static class RiderInfo {

        private final String phone;

        public RiderInfo(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
