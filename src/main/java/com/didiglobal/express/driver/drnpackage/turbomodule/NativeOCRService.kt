/*
 * Hands an OCR request from JavaScript to a native screen. startCollect checks the card list and
 * keeperId, copies the cards into a list and, on the UI thread, starts OcrProxyActivity with them
 * as extras. The caller's promise is kept in one static slot until resolveCurrentPromise delivers
 * a result and clears it. Because there is only one slot, a second request replaces the promise of
 * the first. Bad input or a failed launch resolves at once with an error map carrying code -1.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.content.Intent
import android.text.TextUtils
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeOCRServiceSpec
import com.didiglobal.express.driver.ui.OcrProxyActivity
import com.didiglobal.express.driver.util.UIThreadUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

class NativeOCRService(private val reactApplicationContext: ReactApplicationContext) : NativeOCRServiceSpec(reactApplicationContext) {

    companion object {
        const val NAME = "NativeOCRService"
        /**
         * This slot is shared by every instance of the module. It is set just before the activity
         * starts and is nulled after a resolve, so each stored promise is resolved at most once
         * through this path.
         */
        private var currentPromise: Promise? = null

        fun resolveCurrentPromise(result: WritableMap?) {
            currentPromise?.resolve(result)
            currentPromise = null
        }
    }

    override fun startCollect(param: ReadableMap?, promise: Promise?) {
        // A null param returns here without resolving the promise.
        param ?: return
        val cardArray = param.getArray("cardArray")
        val keeperId = param.getString("keeperId")
        // A null or empty array counts as invalid, and so does a null or empty keeperId. The
        // promise is resolved, not rejected, with an error map.
        if (cardArray == null || cardArray.size() <= 0 || TextUtils.isEmpty(keeperId)) {
            val result = Arguments.createMap()
            result.putString("error", "参数错误")
            result.putInt("code", -1)
            promise?.resolve(result)
            return
        }
        val cardList = ArrayList<String?>()
        for (i in 0 until cardArray.size()) {
            cardList.add(cardArray.getString(i))
        }

        UIThreadUtil.post(Runnable {
            try {
                // The promise is stored before startActivity, so a result that arrives from the
                // started activity can find it.
                currentPromise = promise
                val intent = Intent(reactApplicationContext, OcrProxyActivity::class.java)
                intent.putExtra("keeperId", keeperId)
                intent.putStringArrayListExtra("cardList", cardList)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                reactApplicationContext.startActivity(intent)
            } catch (e: Exception) {
                val result = Arguments.createMap()
                result.putString("error", "打开门神失败${e.message}")
                result.putInt("code", -1)
                promise?.resolve(result)
                // The slot is cleared after a failed launch so that a later resolveCurrentPromise
                // call cannot resolve this promise a second time.
                currentPromise = null
            }
        })

    }
}
