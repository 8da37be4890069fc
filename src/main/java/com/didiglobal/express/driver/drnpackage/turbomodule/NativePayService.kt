/*
 * Passes a payment-info string from JavaScript to NativeExpressContextOthers.startPay on the UI
 * thread and hands over the promise with it. A null or empty string resolves false at once.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.text.TextUtils
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativePayServiceSpec
import com.didiglobal.express.driver.util.UIThreadUtil
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class NativePayService(rnContext: ReactApplicationContext?) : NativePayServiceSpec(rnContext) {

    private val rnContext: ReactApplicationContext?

    companion object {
        const val NAME = "NativePayService"
    }

    init {
        this.rnContext = rnContext
    }

    override fun openUniPay(payInfo: String?, promise: Promise?) {
        payInfo ?: let { promise?.resolve(false);return }
        if (payInfo != null && !TextUtils.isEmpty(payInfo)) {
            // The promise is passed on to startPay and is not resolved in this method on this
            // path.
            UIThreadUtil.post {
                NativeExpressContextOthers.startPay(rnContext, payInfo, promise)
            }
        } else {
            promise?.resolve(false)
        }


    }


}
