/*
 * Receives exceptions reported from JavaScript under the ExceptionsManager name and turns each
 * into a JavascriptException carrying JSON extra data. It then reports each one through
 * DRNServiceManager. Fatal ones go on to the React context. Non-fatal ones are wrapped with the
 * container of their root view and sent through ExceptionDistributionCenter's interceptor chain.
 */
package com.didi.drn.exception

import com.didi.drn.DRNServiceManager
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.ExceptionFrom
import com.didi.drn.exception.type.JavascriptException
import com.didi.drn.util.Logger
import com.didi.drn.util.resolveContainer
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.ExceptionsManagerModule
import com.facebook.react.util.ExceptionDataHelper
import org.json.JSONObject

/**
 * JS2Native
 */
@ReactModule(name = "ExceptionsManager", canOverrideExistingModule = true)
class DRNExceptionsManagerModule(
    private val reactContext: ReactApplicationContext,
    devSupportManager: DevSupportManager
) : ExceptionsManagerModule(devSupportManager) {

    private val TAG = "DRNExceptionsManagerMod"

    /**
     * Agrees with the annotation, so this module may replace the stock ExceptionsManager
     * registered under the same name.
     */
    override fun canOverrideExistingModule(): Boolean {
        return true
    }

    override fun reportException(data: ReadableMap) {
        // Absent keys fall back to empty text, an empty stack array and isFatal false, so later
        // steps never see a missing field.
        val message = if (data.hasKey("message")) data.getString("message") else null
        val messageText = message ?: ""
        val name: String = if (data.hasKey("name")) data.getString("name") ?: "" else ""
        val stack: ReadableArray = if (data.hasKey("stack")) data.getArray("stack") ?: Arguments.createArray() else Arguments.createArray()
        val extraData: ReadableMap? = data.getMap("extraData")
        val rawStack = extraData?.getString("rawStack")
        val rawStackText = rawStack ?: ""
        val isFatal = if (data.hasKey("isFatal")) data.getBoolean("isFatal") else false

        // This known message is only logged before returning, so it is neither reported nor
        // dispatched.
        if (messageText.contains("Failed to call into JavaScript module method RCTDeviceEventEmitter.emit(). Module has not been registered as callable.")) {
            Logger.logTagged(TAG, messageText)
            return
        }

        // Convert ReadableMap to JSONObject to attach originData.
        val extraDataAsJson = ExceptionDataHelper.getExtraDataAsJson(data)
        val extraJsonObject = JSONObject(extraDataAsJson)
        // put overwrites same-named keys already in the extra data, so these four values replace
        // whatever the report held.
        extraJsonObject.put("isFatal", isFatal)
        extraJsonObject.put("cause", "DRNExceptionsManagerModule")
        extraJsonObject.put("name", name)
        extraJsonObject.put("stack", stack)
        val e = JavascriptException(
            rawStackText,
            messageText,
            isFatal,
            if (isFatal) ExceptionFrom.ENGINE else ExceptionFrom.RN
        ).setExtraDataAsJson(extraDataAsJson).setOriginData(extraJsonObject)
        // Reporting happens before the branch, so fatal and non-fatal exceptions alike reach the
        // service manager.
        DRNServiceManager.reportJavascriptException(reactContext, e)

        if (isFatal) {
            reactContext.handleException(e)
        } else {
            val reactRoot: Int =
                extraJsonObject.optInt("rootViewTag", -1)
            val container = reactContext.resolveContainer(reactRoot)
            val exceptionRequest = ExceptionRequest(e, container as? DRNContainer, extraJsonObject)
            ExceptionDistributionCenter.dispatch(exceptionRequest)
        }
    }
}
