/*
 * Declares the setters the picker delegate calls, one per prop. Their Java types match the
 * conversions the delegate performs: colors and font family as strings, widths and radii as
 * floats, sizes, counts and selection as ints, flags as booleans, and data as a ReadableArray.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;

public interface DRNNativePickerManagerInterface<T extends View> {
  void setFontColor(T view, @Nullable String value);
  void setDividerColor(T view, @Nullable String value);
  void setFontColorSelected(T view, @Nullable String value);
  void setFontFamily(T view, @Nullable String value);
  void setDividerWidth(T view, float value);
  void setFontSizeSelected(T view, int value);
  void setShowSelectedItemBg(T view, boolean value);
  void setItemBgRadiusLB(T view, float value);
  void setItemBgRadiusLT(T view, float value);
  void setItemBgRadiusRB(T view, float value);
  void setItemBgRadiusRT(T view, float value);
  void setMaxVisibleItemCount(T view, int value);
  void setData(T view, @Nullable ReadableArray value);
  void setItemBgSelected(T view, @Nullable String value);
  void setFontSize(T view, int value);
  void setSelectedValue(T view, int value);
  void setShowDivider(T view, boolean value);
}
