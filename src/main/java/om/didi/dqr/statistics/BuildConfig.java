package om.didi.dqr.statistics;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "om.didi.dqr.statistics";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String GIT_VERSION = "1.1.7";
}
