package com.didi.drn;

public final class BuildConfig {

    public static final String BUILD_TYPE = "release";
    public static final String DRN_VERSION = "0.7702.2803.1-nocronet";
    public static final boolean DEBUG = false;
    public static final String RN_VERSION = "0.77.2";

    public static final String LIBRARY_PACKAGE_NAME = "com.didi.drn";
}
