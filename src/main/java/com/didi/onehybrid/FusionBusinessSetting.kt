/*
 * Abstract base for business-side configuration of the web container. Subclasses must answer
 * isInterceptUrl and shouldOverrideUrl. Every other hook has a neutral default: false, the URL
 * unchanged, an empty UA, empty headers and host list, no listener, and the shared
 * ThirdPageReminderData instance. A process-wide list of LoadUrlInterceptor objects lives in the
 * companion and is shared by all settings.
 */
package com.didi.onehybrid

import android.content.Context
import com.didi.onehybrid.business.core.WebDelegate
import com.didi.onehybrid.business.interceptor.LoadUrlInterceptor
import com.didi.onehybrid.model.ThirdPageReminderData

/**
 * 业务相关配置
 */
abstract class FusionBusinessSetting {

    /**
     * 拦截该方法调用
     */
    open fun shouldInterceptFunction(context: Context, url: String, funcName: String): Boolean {
        return false
    }

    /**
     * 处理URL参数
     */
    open fun onUrlParams(url: String, paramsMap: Map<String, String>) {}

    /**
     * 重写Url
     */
    open fun rewriteUrl(url: String): String = url

    /**
     * 是否拦截该Web地址
     */
    abstract fun isInterceptUrl(url: String): Boolean

    /**
     * 该方法用于做Fusion相关初始化设置
     */
    open fun onSetup(context: Context) {}

    /**
     * 是否由业务方自行处理加载动画
     *
     * @return 默认为false
     */
    open fun isCustomLoadingEnabled(): Boolean = false

    /**
     * 业务方额外的UA定制
     *
     * @return ua
     */
    open fun getBusinessUA(): String = ""

    /**
     * 判断是否需要做域名拦截
     *
     * @param url 需要判定的网址
     */
    abstract fun shouldOverrideUrl(context: Context, url: String): Boolean

    /**
     * 额外的HTTP请求头
     *
     * @return 请求头
     */
    open fun getCommonHeaders(): Map<String, String> = mutableMapOf()

    /**
     * 第三方Host拦截事件的监听
     *
     * @return ThirdHostInterceptListener
     */
    open fun getThirdHostInterceptListener(): WebDelegate.ThirdHostInterceptListener? = null

    /**
     * 第三方页面提示配置
     *
     * @return ThirdPageReminderData
     */
    open fun getThirdPageReminderData(context: Context): ThirdPageReminderData =
        ThirdPageReminderData.getInstance()

    /**
     * 获取初始化的信任站点
     *
     * @return 站点列表
     */
    open fun getTrustedHosts(): List<String> = arrayListOf()

    @Deprecated("已废弃，无实际用途")
    open fun getLegacyString(): String? = ""

    /**
     * Goes through getBusinessUA and getCommonHeaders, so the printed values are the ones a
     * subclass returns, not the base defaults.
     */
    override fun toString(): String {
        return "FusionBusinessSetting(${javaClass.name}, BusinessUA=${getBusinessUA()}, CommonHeaders= ${getCommonHeaders()},)"
    }

    companion object {
        /**
         * 拦截器
         */
        @JvmField
        val interceptors: MutableList<LoadUrlInterceptor> = ArrayList()

        /**
         * Fallback that answers false to both required checks and keeps every other default.
         */
        @JvmField
        val DEFAULT: FusionBusinessSetting =
            object : FusionBusinessSetting() {
                override fun shouldOverrideUrl(context: Context, url: String): Boolean {
                    return false
                }

                override fun isInterceptUrl(url: String): Boolean {
                    return false
                }
            }

        /**
         * 获取拦截器
         */
        fun getInterceptors(): List<LoadUrlInterceptor> {
            // Returns the live list itself rather than a copy, so interceptors added later through
            // addInterceptor also appear in a list fetched earlier.
            return interceptors
        }

        /**
         * 添加拦截器
         */
        @JvmStatic
        fun addInterceptor(interceptor: LoadUrlInterceptor) {
            interceptors.add(interceptor)
        }
    }
}
