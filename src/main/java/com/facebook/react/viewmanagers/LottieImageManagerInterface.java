/*
 * Declares the three animation commands and the src, json and loop setters that the Lottie
 * delegate calls.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

public interface LottieImageManagerInterface<T extends View> {
  void setMinAndMaxFrame(T view, int param, int param1);

  void play(T view);

  void stop(T view);

  void setSrc(T view, @Nullable String value);
  void setJson(T view, @Nullable String value);
  void setLoop(T view, boolean value);
}
