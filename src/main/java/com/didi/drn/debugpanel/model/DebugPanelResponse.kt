package com.didi.drn.debugpanel.model

import androidx.annotation.Keep
import com.facebook.react.bridge.ReadableMap

/**
 *  desc : Debug面板操作的响应基础实体
 */
@Keep
data class DebugPanelResponse(var code: Int = 0, var message: String = "", var responseData: ReadableMap? = null)
