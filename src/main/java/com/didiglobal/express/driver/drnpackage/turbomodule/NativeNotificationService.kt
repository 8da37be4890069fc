package com.didiglobal.express.driver.drnpackage.turbomodule

import com.blankj.utilcode.util.AppUtils
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeNotificationServiceSpec
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.NotificationUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeNotificationService(context: ReactApplicationContext?) :
  NativeNotificationServiceSpec(context) {

  /**
   * Null params are logged and ignored. When AppUtils.isAppForeground() returns true, the call logs and returns
   * without showing anything.
   */
  override fun apnsRequestInAppBackground(paramMap: ReadableMap?) {
    paramMap ?: run {
      LogService.getInstance().infoWithTag(TAG, "params is null")
      return
    }

    // 1. 检查 App 是否在前台，如果在前台则不弹窗
    if (AppUtils.isAppForeground()) {
      LogService.getInstance().infoWithTag(TAG, "app is in foreground, skip notification")
      return
    }

    // 2. 调用 NotificationUtils 发送通知
    NotificationUtils.showPushNotification(null, paramMap.toHashMap())
  }

  companion object {
    const val NAME: String = "NativeNotificationService"
    const val TAG = NAME
  }
}
