/*
 * Declares two hooks that receive the InvokeMessage of a JS bridge call, one before it runs and
 * one after. DEFAULT does nothing in the first hook and logs the message under TAG in the second.
 */
package com.didi.onehybrid

import com.didi.onehybrid.jsbridge.InvokeMessage
import com.didi.onehybrid.util.log.FusionLog

abstract class BridgeSetting {
    companion object {
        const val TAG = "DEFAULT.BridgeSetting"

        @JvmField
        val DEFAULT: BridgeSetting = object : BridgeSetting() {
            override fun beforeInvokeJSMethod(invokeMessage: InvokeMessage) {
            }

            override fun afterInvokeJSMethod(invokeMessage: InvokeMessage) {
                FusionLog.logWithTag(TAG, "afterInvokeJSMethod message is $invokeMessage")
            }
        }
    }

    abstract fun beforeInvokeJSMethod(invokeMessage: InvokeMessage)

    abstract fun afterInvokeJSMethod(invokeMessage: InvokeMessage)

    override fun toString(): String {
        return "BridgeSetting(${javaClass.name})"
    }
}
