/*
 * Declares the two web view commands and the url setter, whose value may be null.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

public interface EDWebViewManagerInterface<T extends View> {
  void saveStorage(T view, String id, String name);
  void loadUrl(T view, String url);
  void setUrl(T view, @Nullable String value);
}
