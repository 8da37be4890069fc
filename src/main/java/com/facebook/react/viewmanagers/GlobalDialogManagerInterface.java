/*
 * Three argument-free dialog commands, each called with only the target view.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

public interface GlobalDialogManagerInterface<T extends View> {
  void hide(T view);
  void dismiss(T view);
  void show(T view);
}
