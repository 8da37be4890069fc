package com.didiglobal.express.driver;

public final class BuildConfig {
    public static final String REACT_NATIVE_VERSION = "0.77.2";
    public static final boolean DEBUG = false;
    public static final boolean IS_DEBUG = false;
    public static final int CONSOLE_LOG_LEVEL = 0;
    public static final String LIBRARY_PACKAGE_NAME = "com.didiglobal.express.driver";
    public static final String BUILD_TYPE = "release";
    public static final String LOCAL_IP = "";
    public static final String HUMMER_LIB_VERSION = "3.1.29";
    public static final String MAIT_VERSION = "0.2.1";
}
