/*
 * Forwards animation commands and props to a Lottie image view manager. receiveCommand handles
 * setMinAndMaxFrame, play and stop. setProperty sets the source, the json name and the loop flag,
 * falling back to defaults when a value is null.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class LottieImageManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & LottieImageManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public LottieImageManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    switch (commandName) {
      case "setMinAndMaxFrame": {
        // Both frame bounds are read as ints, from indices 0 and 1 in that order.
        mViewManager.setMinAndMaxFrame(view, args.getInt(0), args.getInt(1));
        break;
      }
      case "play": {
        mViewManager.play(view);
        break;
      }
      case "stop": {
        mViewManager.stop(view);
        break;
      }
    }
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "src":
        mViewManager.setSrc(view, value == null ? null : (String) value);
        break;
      case "json":
        // A null json prop becomes "data.json" while a null src stays null; a null loop becomes
        // true.
        mViewManager.setJson(view, value == null ? "data.json" : (String) value);
        break;
      case "loop":
        mViewManager.setLoop(view, value == null ? true : (boolean) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
