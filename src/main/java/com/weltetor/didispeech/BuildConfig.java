package com.weltetor.didispeech;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.weltetor.didispeech";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.weltetor.didispeech";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "assistantDriver";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1.25.5.10";
  public static final int AudioRecordModel = 3;
  public static final String SceneType = "cn_s_01";
  public static final int ENABLE_REMOTE_RES = 0;
  public static final boolean IS_DEBUG = false;
}
