/*
 * Applies props sent from JavaScript to a native picker view by switching on the prop name and
 * calling the matching setter on the view manager. Each known prop except data has a fallback used
 * when the incoming value is null, so clearing a prop resets it to that fixed default instead of
 * keeping the previous value. Props not listed here go to the base delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class DRNNativePickerManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & DRNNativePickerManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public DRNNativePickerManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // Numeric props arrive as Double and are narrowed: floatValue for widths and radii, intValue
    // for sizes and counts. intValue truncates, so a fontSize of 15.9 becomes 15.
    switch (propName) {
      case "fontColor":
        mViewManager.setFontColor(view, value == null ? "#333333" : (String) value);
        break;
      case "dividerColor":
        mViewManager.setDividerColor(view, value == null ? "#e9e9e9" : (String) value);
        break;
      case "fontColorSelected":
        mViewManager.setFontColorSelected(view, value == null ? "#F56313" : (String) value);
        break;
      case "fontFamily":
        // A null fontFamily becomes the empty string rather than null.
        mViewManager.setFontFamily(view, value == null ? "" : (String) value);
        break;
      case "dividerWidth":
        mViewManager.setDividerWidth(view, value == null ? 1f : ((Double) value).floatValue());
        break;
      case "fontSizeSelected":
        // When unset, the selected font size falls back to 16, two more than the 14 used for
        // fontSize below.
        mViewManager.setFontSizeSelected(view, value == null ? 16 : ((Double) value).intValue());
        break;
      case "showSelectedItemBg":
        mViewManager.setShowSelectedItemBg(view, value == null ? false : (boolean) value);
        break;
      case "itemBgRadiusLB":
        mViewManager.setItemBgRadiusLB(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "itemBgRadiusLT":
        mViewManager.setItemBgRadiusLT(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "itemBgRadiusRB":
        mViewManager.setItemBgRadiusRB(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "itemBgRadiusRT":
        mViewManager.setItemBgRadiusRT(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "maxVisibleItemCount":
        mViewManager.setMaxVisibleItemCount(view, value == null ? 5 : ((Double) value).intValue());
        break;
      case "data":
        // data is the only prop without a fallback: a null value is cast and passed through as
        // null, which the interface allows with @Nullable.
        mViewManager.setData(view, (ReadableArray) value);
        break;
      case "itemBgSelected":
        mViewManager.setItemBgSelected(view, value == null ? "#00FFFFFF" : (String) value);
        break;
      case "fontSize":
        mViewManager.setFontSize(view, value == null ? 14 : ((Double) value).intValue());
        break;
      case "selectedValue":
        // selectedValue is narrowed to an int, so 2.0 becomes 2, and null becomes 0.
        mViewManager.setSelectedValue(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "showDivider":
        mViewManager.setShowDivider(view, value == null ? true : (boolean) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
