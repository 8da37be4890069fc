/*
 * Helpers for DRN pages: reading the bundle version in use, and sending method-call results from a
 * native view to React Native as an onMethodCallback event. The version comes from the newest
 * freight-driver page on the live page stack, or else from the default bundle in the bundle
 * manager. dispatchCallback turns the result into a string and packs it with the callback id and
 * keepAlive flag. It then hands the event to the dispatcher found for the view's React tag.
 */
package com.didiglobal.express.driver.drn

import android.text.TextUtils
import android.view.View
import com.didi.drn.DRNEngine
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.v2.constants.DRNConst
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTModernEventEmitter
import org.json.JSONException

object DrnUtils {

    private const val logTag = "DrnUtils"

    @JvmStatic
    val currentBundleVersion: String?
        get() = runCatching {
            findCurrentPageVersion()
                ?: DRNBundleManager.getSingleBundle(DRNConst.DEFAULT_BUNDLE_NAME)
                    ?.bundleVersion
                    ?.takeIf { it.isNotEmpty() }
        }.onFailure { throwable ->
            LogService.getInstance().warnWithTag(logTag, "currentBundleVersion error=${throwable.message}")
        }.getOrNull()

    @JvmStatic
    fun sendCallback(context: ReactContext?, view: View?, callbackId: String?, value: Any?) {
        // Always sends keepAlive = false.
        dispatchCallback(context, view, callbackId, value)
    }

    @JvmOverloads
    @JvmStatic
    fun dispatchCallback(
        context: ReactContext?,
        view: View?,
        callbackId: String?,
        value: Any?,
        keepAlive: Boolean = false
    ) {
        if (view == null || callbackId == null || TextUtils.isEmpty(callbackId)) {
            return
        }

        // Text is sent raw. Other values become Gson JSON, so a map {a=1} becomes {"a":1}. A null
        // value or a failed conversion sends an empty string.
        val resultStr = when (value) {
            null -> ""
            is CharSequence -> value.toString()
            else -> runCatching {
                GsonConverter.getGson().toJson(value)
            }.getOrDefault("")
        }

        val payload = Arguments.createMap().apply {
            putString("callbackId", callbackId)
            putString("resultStr", resultStr)
            putBoolean("keepAlive", keepAlive)
        }

        // If the context is null, no dispatcher is found and the event is dropped without notice.
        val dispatcher = context?.let {
            UIManagerHelper.getEventDispatcherForReactTag(it, view.id)
        }
        dispatcher?.dispatchEvent(MapMethodCallbackEvent(view.id, payload))
    }

    fun isBundlePage(page: String?): Boolean {
        // Matches the bundle's root page or any page below it: "drn-hy-freight-driver/home"
        // matches, "drn-hy-freight-driver-x" does not.
        return !page.isNullOrEmpty() && (page == "drn-hy-freight-driver" || page.startsWith("drn-hy-freight-driver/"))
    }

    @Throws(JSONException::class)
    fun findCurrentPageVersion(): String? {
        if (!DRNEngine.isInitialized()) {
            return null
        }
        val stack = DRNEngine.fetchCurrentDRNPageStack()
        val pages = stack.optJSONArray("stack") ?: return null
        // Walks back from the end of the array, so the last matching page with a non-empty version
        // wins. optString returns an empty string for a missing key, and such entries are skipped.
        for (index in pages.length() - 1 downTo 0) {
            val item = pages.optJSONObject(index) ?: continue
            val moduleName = item.optString("moduleName")
            val moduleVersion = item.optString("moduleVersion")
            if (isBundlePage(moduleName) && moduleVersion.isNotEmpty()) {
                return moduleVersion
            }
        }
        return null
    }

    class MapMethodCallbackEvent(
        viewTag: Int,
        private val payload: WritableMap?,
    ) : Event<MapMethodCallbackEvent>(viewTag) {

        override fun getEventName(): String = EVENT_NAME

        override fun dispatchModern(rctEventEmitter: RCTModernEventEmitter) {
            rctEventEmitter.receiveEvent(viewTag, EVENT_NAME, payload)
        }

        companion object {
            const val EVENT_NAME = "onMethodCallback"
        }
    }
}
