package com.garmetro.finance.dcep;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.garmetro.finance.dcep";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.1.18";
  public static final String LIBRARY_PACKAGE_NAME = "com.garmetro.finance.dcep";
  public static final String HTTP_HOST = "https://api.example/pay";
  public static final String SDK_VERSION = "2.1.18";
}
