package com.veltania.express.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /** Whether it is a debug build */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didiglobal.express.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "didi";
  public static final int VERSION_CODE = 1202226001;
  public static final String VERSION_NAME = "2.22.60";

  public static final int CONSOLE_LOG_LEVEL = 0;
  public static final String HUMMER_LIB_VERSION = "3.1.29";
  public static final String MAIT_VERSION = "0.2.1";
}
