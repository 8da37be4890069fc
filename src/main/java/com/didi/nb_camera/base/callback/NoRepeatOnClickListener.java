/*
 * Click listener that drops repeated taps: a click reaches onSingleClick only if more than
 * CLICK_INTERVAL ms have passed since the last accepted click.
 */
package com.didi.nb_camera.base.callback;

import android.view.View;

public abstract class NoRepeatOnClickListener implements View.OnClickListener {

  public static final long CLICK_INTERVAL = 800L; // ms
  public long lastClickTime = 0L;

  @Override
  public final void onClick(View v) {
    long nowTime = System.currentTimeMillis();
    // Strictly greater than 800 ms. With an accepted click at t=1000, a click at 1800 is ignored
    // and one at 1801 passes. Because lastClickTime starts at 0, the first click always passes.
    // Ignored clicks leave lastClickTime alone.
    if ((nowTime - lastClickTime) > CLICK_INTERVAL) {
      lastClickTime = nowTime;
      onSingleClick(v);
    }
  }

  /**
   * 点击回调方法
   *
   * @param v 点击的view
   */
  public abstract void onSingleClick(View v);
}
