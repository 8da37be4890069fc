/*
 * Detects at run time which OkHttp release is on the classpath and adapts to it through
 * reflection. The static initializer looks up the optional RequestBody methods isOneShot and
 * isDuplex, then reads the version once to set the legacy flag. createInterceptorChain builds a
 * RealInterceptorChain with whichever constructor shape the loaded release exposes. Constructors,
 * methods and the version are cached in shared static fields, filled on first use and reused
 * afterwards.
 */
package com.didiglobal.rabbit.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.RealInterceptorChain;

public class OkHttpUtil {

  public static String TAG = "OkHttpUtil";
  public static String userAgentVersion;
  public static Constructor<?> chainConstructor;
  public static Constructor<?> transmitterConstructor;
  public static Method isOneShotMethod;
  public static Method isDuplexMethod;
  public static boolean legacyVersion;
  public static int chainParamCount;


  static {

    initIsOneShotMethod();
    initIsDuplexMethod();
    if (!isNullOrEmpty(getUserAgentVersion())) {
      // A version at or below 3.14.0 counts as legacy; for example "3.12.1" against "3.14.0"
      // compares "12" with "14" and gives a negative result. If no version is found, the flag
      // stays false.
      legacyVersion = compareVersion(userAgentVersion, "3.14.0") <= 0;
    }
    // Zero marks the chain constructor as not yet looked up; the first call to
    // createInterceptorChain fills it in.
    chainParamCount = 0;
  }

  /**
   * Compares dot-separated parts without parsing them: a longer part is larger, and parts of equal
   * length fall back to string order. "3.9" against "3.14" gives 1 - 2 = -1, so 3.9 is older. When
   * all shared parts match, the string with more parts is larger, so "3.14" sorts below "3.14.0".
   */
  public static int compareVersion(String s1, String s2) {
    String[] vals1 = s1.split("\\.");
    String[] vals2 = s2.split("\\.");
    int i = 0;
    int r = 0;
    while (i < vals1.length && i < vals2.length) {
      String v1 = vals1[i];
      String v2 = vals2[i];
      r = v1.length() - v2.length();
      if (r == 0) {
        r = v1.compareTo(v2);
      }
      if (r != 0) {
        break;
      }
      i++;
    }
    return r != 0 ? r : vals1.length - vals2.length;
  }

  public static Interceptor.Chain createInterceptorChain(Call call, List<Interceptor> interceptors,
      Request request, OkHttpClient client) throws Throwable {
    try {
      if (chainParamCount == 0) {
        // Only the first public constructor is used, and its parameter count selects one of the
        // branches below.
        chainConstructor = RealInterceptorChain.class.getConstructors()[0];
        chainParamCount = chainConstructor.getParameterTypes().length;
      }
      int connectTimeout = client.connectTimeoutMillis();
      int readTimeout = client.readTimeoutMillis();
      int writeTimeout = client.writeTimeoutMillis();
      RealInterceptorChain realChain = null;
      // RealInterceptorChain's constructor differs between OkHttp versions; pick by parameter count
      if (chainParamCount == 11) {
        realChain = (RealInterceptorChain) chainConstructor
            .newInstance(interceptors, null, null, null, 0, request,
                call, null, connectTimeout, readTimeout, writeTimeout);
      } else if (chainParamCount == 9) {
        // The nine-argument form needs a Transmitter built from the client and the call. Its class
        // is loaded by name and its constructor is cached after the first lookup.
        if (transmitterConstructor == null) {
          transmitterConstructor = Class.forName("okhttp3.internal.connection.Transmitter")
              .getConstructors()[0];
        }
        realChain = (RealInterceptorChain) chainConstructor.newInstance(interceptors,
            transmitterConstructor.newInstance(client, call), null, 0, request,
            call, connectTimeout, readTimeout, writeTimeout);
      } else if (chainParamCount == 8) {
        realChain = (RealInterceptorChain) chainConstructor
            .newInstance(call, interceptors, 0, null, request,
                connectTimeout, readTimeout, writeTimeout);
      }
      // Stays null when the parameter count matches none of the three known shapes.
      return realChain;
    } catch (Throwable e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Returns false when the loaded RequestBody has no isDuplex, when the body is null, or when the
   * invocation fails, which is logged.
   */
  public static boolean invokeIsDuplex(RequestBody requestBody) {
    if (isDuplexMethod == null) {
      return false;
    }
    try {
      if (requestBody != null) {
        return (boolean) isDuplexMethod.invoke(requestBody);
      }

    } catch (Throwable e) {
      Logger.logErrorWithThrowable(TAG, "getIsDuplex==false", e);
    }
    return false;
  }

  /**
   * Follows the same fallback rules as invokeIsDuplex, applied to isOneShot.
   */
  public static boolean invokeIsOneShot(RequestBody requestBody) {
    if (isOneShotMethod == null) {
      return false;
    }
    try {
      if (requestBody != null) {
        return (boolean) isOneShotMethod.invoke(requestBody);
      }
    } catch (Throwable e) {
      Logger.logErrorWithThrowable(TAG, "getIsOneShot==false", e);
    }
    return false;
  }

  /**
   * 获取 okhttp版本
   */
  public static String getUserAgentVersion() {
    // The result is cached after the first call, including an empty result, so the lookups below
    // run only once.
    if (userAgentVersion != null) {
      return userAgentVersion;
    }
    String version = "";
    try {
      Class clz = Class.forName("okhttp3.internal.Version");
      Method userAgent = clz.getDeclaredMethod("userAgent");
      version = (String) userAgent.invoke(null);
      // Keeps the text after the first slash of the user-agent string.
      version = version.split("/")[1];
    } catch (Exception e) {
    }
    // Runs even when the method lookup succeeded, and overwrites that result if the field exists.
    try {
      Class clz = Class.forName("okhttp3.internal.Version");
      Field userAgent = clz.getDeclaredField("userAgent");
      version = (String) userAgent.get(null);
      version = version.split("/")[1];
    } catch (Exception e) {
    }
    // OkHttp.VERSION holds the bare version, so it is tried only when both user-agent lookups gave
    // nothing.
    if (isNullOrEmpty(version)) {
      try {
        Class clz = Class.forName("okhttp3.OkHttp");
        Field userAgent = clz.getDeclaredField("VERSION");
        version = (String) userAgent.get(null);
      } catch (Exception e) {
      }
    }

    userAgentVersion = version != null ? version : "";

    return userAgentVersion;
  }

  public static boolean isNullOrEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isLegacyVersion() {
    return legacyVersion;
  }

  public static void initIsDuplexMethod() {
    try {
      isDuplexMethod = RequestBody.class.getMethod("isDuplex");
    } catch (Throwable throwable) {
      Logger.logErrorWithThrowable(TAG, "isDuplexMethodCheck==false", throwable);
    }
  }

  public static void initIsOneShotMethod() {
    try {
      isOneShotMethod = RequestBody.class.getMethod("isOneShot");
    } catch (Throwable throwable) {
      Logger.logErrorWithThrowable(TAG, "isOneShotMethodCheck==false", throwable);
    }
  }

}
