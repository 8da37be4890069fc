/*
 * Connects a web view manager to two commands and one prop. receiveCommand forwards saveStorage
 * with two string arguments and loadUrl with one. setProperty hands url to setUrl, null included.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class EDWebViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & EDWebViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public EDWebViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // Commands other than the two below fall out of the switch and do nothing.
    switch (commandName) {
      case "saveStorage": {
        mViewManager.saveStorage(view, args.getString(0), args.getString(1));
        break;
      }
      case "loadUrl": {
        mViewManager.loadUrl(view, args.getString(0));
        break;
      }
    }
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "url":
        // A null url is forwarded as null instead of being replaced, which setUrl accepts because
        // it is @Nullable.
        mViewManager.setUrl(view, value == null ? null : (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
