/*
 * Declares what a host calls on a container: reload by path or scheme, lifecycle callbacks that
 * accept a null activity, showing an error view, and reading page info as JSON.
 */
package com.facebook.drn.api;

import android.app.Activity;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface RNContainer {
  boolean reload(@NotNull Context context, @NotNull String pathSchemeOrScheme);

  void onResume(@Nullable Activity activity);

  void onPause(@Nullable Activity activity);

  void onDestroy(@Nullable Activity activity);

  void showErrorView(@NotNull ErrorViewDelegate delegate);

  @NotNull
  JSONObject acquirePageInfo();
}
