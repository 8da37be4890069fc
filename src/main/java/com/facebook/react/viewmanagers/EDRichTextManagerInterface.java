/*
 * Setters for the four rich-text props; the string ones are @Nullable because the delegate can
 * pass null through.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

public interface EDRichTextManagerInterface<T extends View> {
  void setAdjustsFontSizeToFit(T view, boolean value);
  void setNumberOfLines(T view, int value);
  void setTextStyle(T view, @Nullable String value);
  void setData(T view, @Nullable String value);
}
