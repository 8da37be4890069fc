/*
 * Passes rich-text props to the view manager by name. A null adjustsFontSizeToFit becomes false
 * and a null numberOfLines becomes 0, while textStyle and data stay null; unknown props go to the
 * base delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class EDRichTextManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & EDRichTextManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public EDRichTextManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "adjustsFontSizeToFit":
        mViewManager.setAdjustsFontSizeToFit(view, value == null ? false : (boolean) value);
        break;
      case "numberOfLines":
        // The number arrives as a Double and intValue truncates it, so 2.7 lines becomes 2.
        mViewManager.setNumberOfLines(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "textStyle":
        mViewManager.setTextStyle(view, value == null ? null : (String) value);
        break;
      case "data":
        mViewManager.setData(view, value == null ? null : (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
