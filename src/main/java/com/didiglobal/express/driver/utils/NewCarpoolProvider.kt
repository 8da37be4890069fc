/*
 * Holds a process-wide enabled flag for the new carpool style. The flag is first read with the
 * switch key and false as its default. It is then replaced whenever the callback registered by
 * registerApolloFromHummer runs, which converts its data to JSON and takes the boolean "allowed"
 * field.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import com.didi.hummer.module.notifycenter.NotifyCallback
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didi.ph.foundation.impl.utils.GsonUtil
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.service.log.LogService
import org.json.JSONObject

/**
 * 新顺路货样式相关
 */
object NewCarpoolProvider {

    private const val REMOULD_SWITCH_KEY = "freight_carpool_remould"

    var enabled: Boolean

    init {
        enabled = Apollo.o(REMOULD_SWITCH_KEY, false).a()
    }

    fun registerApolloFromHummer(context: Context) {
        NotifyCenter.c(REMOULD_SWITCH_KEY, object : NotifyCallback(context) {
            override fun b(data: Any?) {
                try {
                    val json = GsonUtil.toJson(data)
                    val jsonObject = JSONObject(json)
                    // If "allowed" is missing or not a boolean, the exception is logged and
                    // enabled keeps its previous value.
                    enabled = jsonObject.get("allowed") as Boolean
                } catch (e: Exception) {
                    LogService.getInstance().errorWithThrowable(e)
                }
            }
        })
    }
}
