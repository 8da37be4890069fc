package com.telvevan.common.tracesdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /** Whether it is a debug build */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvevan.common.tracesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3006;
  public static final String VERSION_NAME = "3.0.0.6-target34";
  public static final String BUILD_VERSION = "202501151547";
}
