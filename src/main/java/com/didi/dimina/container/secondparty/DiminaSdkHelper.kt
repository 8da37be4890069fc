/*
 * Reads the stored config JSON for the given app id, parses it into a DMConfigBean and copies its
 * app version, SDK version and app id fields into a DMMinaVersionInfo.
 */
package com.didi.dimina.container.secondparty

import com.didi.dimina.container.bean.DMMinaVersionInfo
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil

public class DiminaSdkHelper {

  public companion object {

    @JvmStatic
    public fun getAppVersionInfo(jsAppId: String): DMMinaVersionInfo? {
      return readVersionInfo(jsAppId)
    }

    /**
     * 通过读取配置文件中的版本字段获取app版本信息
     */
    private fun readVersionInfo(jsAppId: String): DMMinaVersionInfo? {
      val configJson = PmFileHelper.getConfigJson(null, jsAppId, null)
      // When parsing yields null, the let block is skipped and the method falls through to the
      // null return.
      val dmConfigBean = PmJsonUtil.fromJson(configJson, DMConfigBean::class.java)
      dmConfigBean?.let {
        return DMMinaVersionInfo(
          it.appVersionCode,
          it.appVersionName,
          it.sdkVersionCode,
          it.sdkVersionName,
          it.appId
        )
      }
      return null
    }
  }
}
