/*
 * Click listener with an empty left handler, so subclasses implement only onRightClick.
 */
package com.didi.didipay.qrcode.view.dialog;

public abstract class SingleClickListener implements DialogClickListener {
  /**
   * 点击左侧按钮执行的方法
   */
  @Override
  public void onLeftClick() {
  }
}
