/*
 * Maps the show, hide and dismiss commands onto the dialog's view manager. None of them reads
 * arguments, and all props go to the base delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class GlobalDialogManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & GlobalDialogManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public GlobalDialogManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // Only these three names are handled, and because no case reads args, a null args array has no
    // effect here.
    switch (commandName) {
      case "hide": {
        mViewManager.hide(view);
        break;
      }
      case "show": {
        mViewManager.show(view);
        break;
      }
      case "dismiss": {
        mViewManager.dismiss(view);
        break;
      }
    }
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // No dialog-specific props exist, so the base delegate handles all of them.
    super.setProperty(view, propName, value);
  }
}
