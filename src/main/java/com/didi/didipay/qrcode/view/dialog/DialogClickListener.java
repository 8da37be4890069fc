package com.didi.didipay.qrcode.view.dialog;

/**
 * 对话框按钮点击事件的回调
 */
public interface DialogClickListener {
  /**
   * 点击左侧按钮执行的方法
   */
  void onLeftClick();

  /**
   * 点击右侧按钮执行的方法
   */
  void onRightClick();
}
