/*
 * Base for modules configured by an Apollo toggle and its experiment parameters. scheduleRefresh
 * registers one runnable for both cache-loaded and toggle-state events. Each run of readApollo
 * updates allowed, builds a snapshot of the toggle state plus each default key's value, and calls
 * onConfigChanged only when that snapshot differs from the last stored one. The toggle read is
 * whatever getApolloName returns when the runnable fires, so the name must be applied before then.
 */
package com.didiglobal.carrot.interceptor

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.carrot.util.CarrotApolloUtil
import com.didiglobal.carrot.util.Logger
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException

/**
 * 由阿波罗开关及其实验参数配置的模块基类
 */
abstract class CarrotBaseModule {

    private val moduleName = javaClass.simpleName

    private var apolloName: String = ""

    private var apolloKey: String = ""

    /**
     * 是否初始化
     */
    private val started = AtomicBoolean(false)

    /**
     * 阿波罗开关是否允许，默认不允许
     */
    @JvmField
    protected val allowed = AtomicBoolean(false)

    /**
     * 上次从阿波罗读取到的参数
     */
    private val params = mutableMapOf<String, Any>()

    /**
     * Stored in the snapshot next to parameter keys, so flipping the toggle alone counts as a
     * change.
     */
    private val allowKey = "carrot_" + javaClass.name + "_key_allow"

    /**
     * 检查阿波罗参数，有变更则通知使用方
     */
    private fun readApollo() {
        try {
            // 读取新数据，对比旧数据，有差异再通知使用方
            val newParams = mutableMapOf<String, Any>()
            val toggle = Apollo.getToggle(getApolloName())
            val allow: Boolean = toggle.allow()
            newParams[allowKey] = allow
            // Set before comparing, so allowed follows the toggle even when the snapshot is
            // unchanged.
            allowed.set(allow)
            if (allow) {
                for ((key, value) in getDefaultParams()) {
                    // Each key in getDefaultParams is read with its default, so a missing
                    // experiment parameter yields the default value.
                    val newValue: Any = toggle.experiment.getParam(key, value)
                    newParams[key] = newValue
                }
            }
            // Example: toggle turned off gives a snapshot holding only the allow key. A previous
            // snapshot with parameters differs in size, so a change is reported.
            if (!isSameValues(newParams, params)) {
                Logger.info(getModuleName(), "apolloName=" + getApolloName() + " values=" + Gson().toJson(newParams))
                // 数据更新了，保存到本地
                onConfigChanged(newParams)
                params.clear()
                params.putAll(newParams)
            }
        } catch (e: Exception) {
            Logger.error(getModuleName(), "readApollo error", e)
        }
    }

    /**
     * Order-independent comparison using equals on each value, so Int 1 and Long 1 count as
     * different.
     */
    private fun isSameValues(newParams: Map<String, Any>, oldParams: Map<String, Any>): Boolean {
        if (newParams.size != oldParams.size) {
            return false
        }
        for (entry in newParams) {
            if (!oldParams.containsKey(entry.key)) {
                return false
            }
            if (oldParams[entry.key] != entry.value) {
                return false
            }
        }
        return true
    }


    protected abstract fun getDefaultParams(): Map<String, Any>

    protected fun applyApolloName(name: String) {
        setApolloName(name)
    }

    protected open fun setApolloName(name: String) {
        apolloName = name
    }

    protected open fun getApolloName(): String {
        return apolloName
    }

    protected open fun getModuleName(): String {
        return moduleName
    }

    protected open fun getApolloKey(): String {
        return apolloKey
    }

    protected fun applyApolloKey(name: String) {
        setApolloKey(name)
    }

    protected open fun setApolloKey(name: String) {
        apolloKey = name
    }

    /**
     * Returns the live AtomicBoolean, so a caller holding it sees later toggle updates.
     */
    fun getAllowed(): AtomicBoolean {
        return allowed
    }

    protected abstract fun onParamsUpdated(params: Map<String, Any>)

    @Throws(JSONException::class)
    protected abstract fun onConfigChanged(newParams: Map<String, Any>)


    /**
     * 注册阿波罗参数的刷新回调，只注册一次
     */
    internal fun scheduleRefresh() {
        // compareAndSet registers the runnable only on the first call, so readApollo is not queued
        // twice per event.
        if (started.compareAndSet(false, true)) {
            val r = Runnable { readApollo() }
            CarrotApolloUtil.addCacheLoadedRunnable(r)
            CarrotApolloUtil.addToggleStateRunnable(r)
        }
    }
}
