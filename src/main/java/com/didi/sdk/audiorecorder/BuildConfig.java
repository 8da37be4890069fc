package com.didi.sdk.audiorecorder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.didi.sdk.audiorecorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "driver";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.6.5.6";
}
