// Stand-in for the POI SDK (its server is not available): how the home/company entries may be edited.
package com.sdk.poibase.model;

public class CommonAddressControlType {
    public static final int CONTROL_NONE = 0;
    public static final int CONTROL_HIDE = 1;
    public static final int CONTROL_READ_ONLY = 2;
}
