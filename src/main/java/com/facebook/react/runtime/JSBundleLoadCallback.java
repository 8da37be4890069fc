/*
 * Single-method completion callback with a non-null error string, kept from shrinking.
 */
package com.facebook.react.runtime;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface JSBundleLoadCallback {
  void onComplete(@NotNull String error);
}
