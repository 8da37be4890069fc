package com.didichuxing.tracklib;

/**
 * Extra text a host app attaches to the driver's info (DriverInfo.load).
 */
public class ExtraData {

    private final String value;

    public ExtraData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
