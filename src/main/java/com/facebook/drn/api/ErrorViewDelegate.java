/*
 * Supplies a view to show on error, with a retry block the view can invoke.
 */
package com.facebook.drn.api;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface ErrorViewDelegate {
  @NotNull
  public View createErrorView(
      @NotNull Context context, @NotNull Function0<? extends Object> retryBlock);
}
