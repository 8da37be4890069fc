/*
 * Hosts a DRN view inside a fragment, first normalizing its arguments into one fixed key set and
 * then building a DRNInstanceConfig from them. The companion builders (buildArguments,
 * Factory.buildArgs, Factory.buildFromParams) all end in buildRouteArgs. onCreate runs
 * prepareArguments ahead of super.onCreate: it rebuilds the arguments in place when
 * isNewRouterArgs fails, then has buildConfig store the config and set pageId. onCreateView wraps
 * the DRNView in a FrameLayout, registers it with NotifyCenterManager and starts blank-screen
 * checking, and onDestroyView and onDestroy undo these steps. handleBackPressed tries the JS
 * override, then DRN key handling, then the host stack.
 */
package com.didiglobal.express.driver.v2.drn

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.blank.monitor.BlankMonitor
import com.didi.drn.container.DRNFragment
import com.didi.drn.container.DRNView
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drouter.annotation.Router
import com.didiglobal.express.driver.blankscreen.FreightBlankMonitorManager
import com.didiglobal.express.driver.drn.DrnUrlBuilder
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.drnpackage.utils.SecurityServiceUtils
import com.didiglobal.express.driver.framework.GrayThemeManager
import com.didiglobal.express.driver.service.NotifyCenterManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.didiglobal.express.driver.v2.main.getRouterTag
import com.didiglobal.express.driver.v2.router.EDMainRouter
import com.didiglobal.express.driver.v2.router.FragmentArgsBuilder
import com.facebook.react.bridge.WritableNativeMap
import java.io.Serializable
import org.json.JSONObject

/**
 * DRN Fragment V2版本
 *
 * 通过 DRouter 注册（ROUTE_URI），仅通过 arguments 接收初始配置：
 * - bundle_url: String   DRN 访问地址
 * - bundle_name: String  DRN bundle 名称
 * - module_name: String  逻辑模块名（如 "MainPage"）
 * - page_params: HashMap 页面参数（可选），序列化后作为 props 传入
 */
@Router(scheme = "ed", host = "router", path = "/fragment/drn_v2")
class EDDRNFragmentV2 : DRNFragment() {

    companion object {
        private const val LOG_TAG = "EDV2Route"
        const val ROUTE_URI = "ed://router/fragment/drn_v2"

        /**
         * Wraps the arguments in a new Bundle, so the later clear/putAll in prepareArguments
         * changes only this copy and leaves the caller's Bundle as it was.
         */
        @JvmStatic
        fun newInstance(args: Bundle): EDDRNFragmentV2 = EDDRNFragmentV2().apply {
            arguments = Bundle(args)
        }

        @JvmStatic
        fun buildArguments(
            bundleUrl: String?,
            bundleName: String?,
            moduleName: String?,
            pageParams: HashMap<*, *>?
        ): Bundle {
            // Only the raw keys are written here. Passing them through buildRouteArgs adds the
            // remaining keys that isNewRouterArgs checks for, and it generates a URL when
            // bundleUrl is null.
            return Bundle().apply {
                putString("bundle_url", bundleUrl)
                putString("bundle_name", bundleName)
                putString("module_name", moduleName)
                pageParams?.let { putSerializable("page_params", it) }
            }.let { finalArgs ->
                buildRouteArgs(ROUTE_URI, finalArgs)
            }
        }

        /**
         * Picks the module name in this order: module_name, then an alternate key, then the name
         * parsed from the URI, then "MainPage". The URL is the caller's bundle_url, or else a
         * generated URL with the route's query parameters appended.
         */
        private fun buildRouteArgs(uri: String, bundle: Bundle?): Bundle {
            val parsed = Uri.parse(uri)
            val moduleName = bundle?.getString("module_name")
                ?: bundle?.getString("")
                ?: parseModuleFromUri(parsed)
                ?: "MainPage"

            val bundleUrl = bundle?.getString("bundle_url")
                ?: appendQueryParams(parsed, buildDrnUrl("drn-hy-freight-driver", moduleName))
            // The page_params value is kept only when it is a HashMap. Any other serializable
            // value stored there is dropped.
            val pageParams = bundle?.getSerializable("page_params") as? HashMap<*, *>

            // Writes the URL under both bundle_url and BUNDLE_KEY_LINK, the fixed bundle name
            // under two keys, and useNewRouter "1". A Bundle built here therefore passes
            // isNewRouterArgs whenever its URL and module name are not blank.
            val builtArgs = Bundle().apply {
                putString("bundle_url", bundleUrl)
                putString("BUNDLE_KEY_LINK", bundleUrl)
                putString("bundle_name", "drn-hy-freight-driver")
                putString("drnBundle", "drn-hy-freight-driver")
                putString("module_name", moduleName)
                putString("", moduleName)
                putString("useNewRouter", "1")
                // naRouterTag and hostRoute are copied only when present. Every other key of the
                // incoming bundle is left out of the result.
                bundle?.getString("naRouterTag")?.let {
                    putString("naRouterTag", it)
                }
                bundle?.getString("hostRoute")?.let { putString("hostRoute", it) }
                pageParams?.let { putSerializable("page_params", it) }
            }

            return builtArgs
        }

        private fun parseModuleFromUri(uri: Uri): String? {
            // Only http and https use a query parameter here. Any other scheme returns null, so
            // buildRouteArgs falls back to "MainPage".
            return when (uri.scheme) {
                "" -> {
                    val segments = uri.toString()
                        .substringAfter("")
                        .split(*charArrayOf())
                    if (segments.isEmpty()) null else {
                        val path = segments[0].split(*charArrayOf())
                        // When the first segment splits into more than one piece, the second piece
                        // is used; otherwise the whole first segment is used.
                        if (path.size > 1) path[1] else path[0]
                    }
                }

                "http", "https" -> uri.getQueryParameter("")
                else -> null
            }
        }

        /**
         * Copies the route URI's query parameters onto url, skipping keys in QUERY_EXCLUDED_KEYS
         * and encoding each value with Uri.encode. For example, url "x?v=1" with a route query of
         * "b=2" gives "x?v=1&b=2", and url "x" gives "x?b=2".
         */
        private fun appendQueryParams(uri: Uri, url: String): String {
            val params = uri.queryParameterNames ?: return url
            // 过滤掉不需要拼接到 url 的参数
            val filteredParams = params.filter { !QUERY_EXCLUDED_KEYS.contains(it) }
            if (filteredParams.isEmpty()) return url
            return buildString {
                append(url)
                var first = !url.contains("?")
                filteredParams.forEach { key ->
                    val value = uri.getQueryParameter(key)
                    // A key whose value comes back null is skipped, and in that case first is not
                    // cleared, so the next parameter still gets the right separator.
                    if (value != null) {
                        append(if (first) "?" else "&")
                        append(key)
                        append("=")
                        append(Uri.encode(value))
                        first = false
                    }
                }
            }
        }

        private val QUERY_EXCLUDED_KEYS = setOf(
            "",
            "",
            "",
            ""
        )

        /**
         * 构建 DRN 访问地址
         * @param bundleName DRN包名称
         * @param moduleName 模块名称
         * @return 访问 URL
         */
        private fun buildDrnUrl(bundleName: String, moduleName: String): String {
            // Logs each generated URL together with its inputs, because this URL also becomes
            // pageId's prefix and the config URL.
            val url = DrnUrlBuilder.buildUrl(bundleName, moduleName)
            LogService.getInstance().infoWithTag(
                "EDV2Route_URL",
                "buildDrnUrl bundleName=$bundleName moduleName=$moduleName url=$url"
            )
            return url
        }

        @Suppress("UNCHECKED_CAST")
        object Factory : FragmentArgsBuilder {
            // 不作为页面参数透传的路由参数键
            private val PARAM_EXCLUDED_KEYS  = setOf("bundle_name", "module_name", "", "bundle_url", "BUNDLE_KEY_LINK", "drnBundle", "useNewRouter")
            /**
             * Used as the FragmentArgsBuilder for this route, so router-created instances get the
             * same normalized keys as buildArguments.
             */
            override fun buildArgs(route: String, bundle: Bundle?): Bundle {
                return buildRouteArgs(route, bundle)
            }

            /**
             * Converts a loose parameter map into the args Bundle. Routing keys are read out
             * directly, and the remaining serializable entries become page_params. buildRouteArgs
             * then writes the fixed bundle name, so the bundle_name read here does not reach the
             * result.
             */
            fun buildFromParams(route: String, params: HashMap<String, Any?>): Bundle {
                val pageParams = filterSerializable(params)
                val builtArgs = Bundle().apply {
                    putString("bundle_name", (params["bundle_name"] ?: params["drnBundle"]) as? String)
                    putString("module_name", (params["module_name"] ?: params[""]) as? String)
                    putString("bundle_url", params["bundle_url"] as? String)

                    // page_params is written only when non-empty. When it is absent, buildConfig
                    // uses an empty map, so the props JSON comes out the same either way.
                    if (pageParams.isNotEmpty()) {
                        putSerializable("page_params", pageParams)
                    }
                }
                return buildRouteArgs(route, builtArgs)
            }

            /**
             * Drops routing keys and any value that is not Serializable, null included. For
             * example, {"module_name":"A","orderId":"7","extra":null} becomes {"orderId":"7"}.
             */
            private fun filterSerializable(raw: HashMap<String, Any?>): HashMap<String, Any> {
                val filtered = HashMap<String, Any>()
                raw.forEach { (key, value) ->
                    if (!PARAM_EXCLUDED_KEYS.contains(key)) {
                        if (value is Serializable) {
                            filtered[key] = value
                        }
                    }
                }
                return filtered
            }

        }
    }

    /**
     * DRN 代理，在 onCreateView 中设置
     */
    private var drnDelegate: EDDRNDelegate? = null

    /**
     * Fragment 级别的 pageId，用于返回事件覆盖的关联
     * 在构建配置时设置，在 onDestroyView 中清理
     */
    var pageId: String? = null
        private set

    /**
     * 白屏监测器实例，用于检测 DRN View 是否显示白屏
     */
    private var blankMonitor: BlankMonitor? = null

    /**
     * DRNView 引用，用于在 onDestroy 时从 NotifyCenterManager 中移除
     */
    var drnView: DRNView? = null
        private set

    /**
     * Recomputed on each read, so every log line shows the arguments as they are at that moment.
     */
    private val argsText: String
        get() = EDMainRouter.summarizeArgs(arguments)

    /**
     * 准备 Fragment arguments，在 super.onCreate() 之前调用
     *
     * 处理逻辑：
     * 1. 参数不符合新路由格式时，通过 Factory 重新构建
     * 2. 构建 DRNInstanceConfig 并写入 arguments
     */
    private fun prepareArguments() {
        var argsBundle = arguments
        // Before the fragment is added, missing arguments are replaced by an empty Bundle, which
        // then normalizes to the defaults. Once the fragment is added, it only logs and returns,
        // leaving no DRN_INSTANCE_CONFIG.
        if (argsBundle == null) {
            if (isAdded) {
                LogService.getInstance().errorWithTag(LOG_TAG, "prepareArguments skipped: arguments is null after fragment added")
                return
            }
            argsBundle = Bundle()
            arguments = argsBundle
        }

        if (!isNewRouterArgs(argsBundle)) {
            // Rebuilds the Bundle in place with clear/putAll, so the Bundle already attached as
            // arguments is the one that gets updated.
            val normalizedArgs = Factory.buildArgs(ROUTE_URI, argsBundle)
            argsBundle.clear()
            argsBundle.putAll(normalizedArgs)
        }

        val inferredConfig = buildConfig(argsBundle)

        val bundleName = argsBundle.getString("bundle_name") ?: ""

        // onCreate calls this ahead of super.onCreate, so this key is already set by the time the
        // base class's onCreate runs.
        argsBundle.putSerializable("DRN_INSTANCE_CONFIG", inferredConfig)

        LogService.getInstance().infoWithTag(
            LOG_TAG,
            "prepareArguments moduleName=${inferredConfig.moduleName} bundleName=$bundleName url=${inferredConfig.url()} args=${argsText}"
        )
    }

    /**
     * 重新加载初始化 DRN
     */
    fun reloadDRN() {
        val context = this.context
        // Does nothing while detached. Any exception thrown by reload is logged and not rethrown
        // to the caller.
        if (context == null) {
            return
        }
        val moduleName = resolveModuleName()
        LogService.getInstance().infoWithTag(LOG_TAG, "[DRN_RELOAD] start: moduleName=${moduleName}")
        try {
            val reloadResult = reload(context, "DRN_ERROR_RETRY")
            LogService.getInstance().infoWithTag(
                LOG_TAG,
                "[DRN_RELOAD] done: moduleName=${moduleName} success=${reloadResult}"
            )
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(LOG_TAG, "[DRN_RELOAD] failed: ${e.message}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogService.getInstance().infoWithTag(LOG_TAG, "onCreate args=${argsText}")
        prepareArguments()

        // Created here but installed only in onCreateView, just before super.onCreateView builds
        // the DRNView.
        drnDelegate = EDDRNDelegate(this)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 验证 Activity 状态
        val activity = activity
        // With no usable activity, it returns an empty FrameLayout. No DRN view is built, nothing
        // is registered with NotifyCenterManager, and no blank check is started.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            val warnMessage = "onCreateView skipped: activity is destroyed or finishing"
            LogService.getInstance().warnWithTag(LOG_TAG, warnMessage)
            return FrameLayout(inflater.context)
        }

        drnDelegate?.let { delegate ->
            setDRNDelegate(delegate)
        }

        val drnView = super.onCreateView(inflater, container, savedInstanceState) as? DRNView
        this.drnView = drnView

        NotifyCenterManager.addMessenger(drnView)
        val context = this.context
        if (context == null) {
            LogService.getInstance().warnWithTag(LOG_TAG, "onCreateView context is null")
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        val container = FrameLayout(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        // DRNView 已有父布局时先移除
        val parent = drnView?.parent
        // A view can have only one parent, so addView below would throw if the DRNView were still
        // attached elsewhere.
        if (drnView != null && parent is ViewGroup) {
            parent.removeView(drnView)
        }
        // 添加 DRnView 到容器
        container.addView(drnView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // 启动白屏检测，监控 DRNView 的渲染状态
        val moduleName = arguments?.getString("module_name")
        // The blank check watches the wrapper container, keyed by the module name from arguments.
        // onPause and onDestroyView stop it.
        blankMonitor = FreightBlankMonitorManager.startBlankCheck(moduleName, container)

        return container
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the messenger added in onCreateView. It reads the drnView field, which is
        // not cleared in onDestroyView.
        NotifyCenterManager.removeMessenger(drnView)
    }

    override fun onDestroyView() {
        LogService.getInstance().infoWithTag(LOG_TAG, "onDestroyView moduleName=${resolveModuleName()}")
        // Removes the back-press override keyed by the pageId set in buildConfig, so that page's
        // override stops applying.
        BackPressOverrideManager.INSTANCE.removeOverride(pageId)
        blankMonitor?.stop()
        blankMonitor = null
        // 清理置灰主题
        if (RestDRNManager.getInstance().isMainPage(resolveModuleName())) {
            // Undoes the gray theme from onViewCreated for main-page modules. This runs before
            // super.onDestroyView, while view is still available.
            GrayThemeManager.clearGrayTheme(view);
        }
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogService.getInstance()
            .infoWithTag(LOG_TAG, "onHiddenChanged hidden=$hidden moduleName=${resolveModuleName()}")
    }

    override fun onPause() {
        LogService.getInstance().infoWithTag(LOG_TAG, "onPause moduleName=${resolveModuleName()}")
        (activity as? EDMainActivity)?.clearDevInfoView()
        // 暂停白屏检测
        blankMonitor?.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LogService.getInstance().infoWithTag(LOG_TAG, "onResume moduleName=${resolveModuleName()}")
        (activity as? EDMainActivity)?.let { host ->
            host.refreshImmersiveMode()
            // Each resume refreshes the host's immersive mode and dev info for this fragment.
            // onPause clears the dev info view.
            host.updateDevInfo(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (RestDRNManager.getInstance().isMainPage(resolveModuleName())) {
            GrayThemeManager.setGrayTheme(view)
        }
    }

    private fun buildConfig(args: Bundle): DRNInstanceConfig {
        // Missing values become empty strings here rather than failing.
        val bundleUrl = args.getString("bundle_url") ?: ""
        val bundleName = args.getString("bundle_name") ?: ""
        val moduleName = args.getString("module_name") ?: ""
        val pageParams =
            (args.getSerializable("page_params") as? HashMap<*, *>) ?: HashMap<Any, Any>()

        LogService.getInstance().infoWithTag(
            LOG_TAG,
            "buildConfig moduleName=$moduleName bundleName=$bundleName${bundleUrl} pageParamsKeys=${pageParams.keys} pageParamsSize=${pageParams.size}"
        )

        // 构建 Fragment 级别的 pageId（在 onDestroyView 中使用）
        val routerTag = this.getRouterTag().ifBlank { hashCode().toString() }
        // routerTag falls back to the hash code when blank. For example, bundleUrl "u" with a
        // blank tag and hashCode 123 gives pageId "u&drn-native-stack-tag=123".
        pageId = "${bundleUrl}&drn-native-stack-tag=${routerTag}"

        // 页面参数序列化后作为 props 传入
        val propsStringValue = GsonConverter.toJsonString(pageParams)
        val propsStringValueEncode = Uri.encode(propsStringValue)
        val propsDecrypt = SecurityServiceUtils.encryptWithDrnKey(propsStringValueEncode)


        // Repeats the bundle name, router tag and URL under the same keys the route args use, with
        // useNewRouter fixed at "1".
        val props = mapOf(
            "props" to propsDecrypt,

            "bundleName" to bundleName,

            "naRouterTag" to routerTag,


            "BUNDLE_KEY_LINK" to bundleUrl,

            "" to moduleName,

            "drnBundle" to bundleName,

            "useNewRouter" to "1"
        )

        val initialProps = GsonConverter.toWritableMap(props, false)
        // The cast throws ClassCastException if toWritableMap returns any other WritableMap type.
        initialProps as WritableNativeMap

        // Only the config's bundle name falls back to the default when blank. The props keep the
        // raw, possibly empty, name.
        val config = DRNInstanceConfig.Builder()
            .withUrl(bundleUrl)
            .withModuleName(moduleName)
            .withUseNewRouter("1")
            .withBundleName(bundleName.ifBlank { "drn-hy-freight-driver" })
            .withInitialPropertiesMap(initialProps)
            .build()

        LogService.getInstance().infoWithTag(
            LOG_TAG,
            "buildConfig done moduleName=${config.moduleName} bundleName=$bundleName url=${config.url()}"
        )
        return config
    }

    /**
     * 处理 DRN 返回事件
     * @param allowFinish 是否允许结束当前页面
     * @return true 表示事件已消费，false 表示未处理
     */
    fun handleBackPressed(allowFinish: Boolean = false): Boolean {
        // 如果当前页面开启了返回事件覆盖，则将事件通知到 JS 层处理
        val shouldOverride = BackPressOverrideManager.INSTANCE.shouldOverride(pageId)
        LogService.getInstance().infoWithTag(
            LOG_TAG,
            "handleDrnBackPressed override=$shouldOverride allowFinish=$allowFinish moduleName=${resolveModuleName()} pageId=$pageId"
        )
        // Handling goes in three steps. An active override hands the event to JS and consumes it.
        // Otherwise the DRN back-key handling gets a chance. Failing that, the host pops the page,
        // and the result is false when the host is not EDMainActivity.
        if (shouldOverride) {
            // JS receives only the event name with an empty JSON object, and the result is
            // reported as handled at once, without waiting for JS.
            callJSFunction("notify_native_gesture_press_back", JSONObject())
            LogService.getInstance().infoWithTag(LOG_TAG, "handleDrnBackPressed result=jsCallback")
            return true
        }

        if (onKeyUp(KeyEvent.KEYCODE_BACK, null)) {
            LogService.getInstance().infoWithTag(LOG_TAG, "handleDrnBackPressed result=drnOnKeyUp")
            return true
        }

        // 交由宿主容器栈处理
        val handled = (activity as? EDMainActivity)?.popCurrentPage(allowFinish) ?: false
        LogService.getInstance().infoWithTag(LOG_TAG, "handleDrnBackPressed result=hostPop handled=$handled")
        return handled
    }

    private fun isNewRouterArgs(bundle: Bundle): Boolean {
        val hasBundleUrl = !bundle.getString("bundle_url").isNullOrBlank()
        val hasLink = !bundle.getString("BUNDLE_KEY_LINK").isNullOrBlank()
        val hasBundleName = !bundle.getString("bundle_name").isNullOrBlank()
        val hasModuleName = !bundle.getString("module_name").isNullOrBlank()
        val isUseNewRouter = bundle.getString("useNewRouter") == "1"
        // All five keys must hold. For example, a Bundle with only bundle_url and module_name
        // fails because BUNDLE_KEY_LINK is missing. prepareArguments then rebuilds it, and those
        // two values carry over.
        return hasBundleUrl && hasLink && hasBundleName && hasModuleName && isUseNewRouter
    }

    fun resolveModuleName(): String {
        // Prefers the base class's drnInstanceConfig, then module_name from arguments, and
        // otherwise returns "". This way lifecycle logs still get a name before the config exists.
        return drnInstanceConfig?.moduleName ?: (arguments?.getString("module_name") ?: "")
    }
}
