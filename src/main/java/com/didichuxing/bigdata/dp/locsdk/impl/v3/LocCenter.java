package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * State shared by the location pipeline.
 */
public class LocCenter {
    /**
     * True when only the ESKF plugin produces fused locations (the old FLP pipeline is off).
     */
    public static volatile boolean isOnlyOpenEskf = false;
}
