/*
 * Reads feature toggles and their parameters from the Apollo SDK, returning the caller's default
 * whenever a lookup yields nothing or throws.
 */
package com.didiglobal.rabbit.util;

import androidx.annotation.RestrictTo;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApolloUtil {


  public static <T> T getToggleValue(String toggle, String key, T defaultValue) {
    try {
      IToggle iToggle = Apollo.n(toggle);
      // The parameter is read only when a toggle object exists and its a() check passes; otherwise
      // the default is returned.
      if (iToggle != null && iToggle.a()) {
        return iToggle.c().b(key, defaultValue);
      }
    } catch (Throwable e) {
    }
    return defaultValue;
  }

  public static boolean isFeatureEnabled(String name, boolean defaultValue) {
    try {
      IToggle toggle = Apollo.o(name, defaultValue);
      return toggle.a();
    } catch (Throwable throwable) {
    }
    return defaultValue;
  }
}
