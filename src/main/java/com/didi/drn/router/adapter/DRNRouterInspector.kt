package com.didi.drn.router.adapter

import com.draberio.bundle.manager.util.isDrnUrlValid
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNBusinessDelegateManager
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.util.Logger
import com.didi.drn.util.decodeUrl
import com.didi.drn.util.isDrnUrl
import com.didi.drn.util.isHttpUrl
import com.didi.drn.util.parseUrlParams
import com.didi.drn.util.splitUrlAndQuery
import com.draberio.bundle.manager.DRNBundleManager
import java.util.concurrent.atomic.AtomicLong

object DRNRouterInspector {

    /**
     * It starts at 1 and is read through incrementAndGet, so the first generated id ends in -2.
     */
    private val idCounter = AtomicLong(1)
    /**
     * The id is uptime in milliseconds plus a counter, for example "523400-2". The atomic counter
     * keeps two ids made in the same millisecond distinct.
     */
    private fun generateDelegateId(): String {
        // elapsedRealtime() 不会受系统时间变化影响（如手动修改时间、时区切换等）
        return "${SystemClock.elapsedRealtime()}-${idCounter.incrementAndGet()}"
    }
    /**
     * 检测是否有 drn路由页面
     * [url]全路径
     */
    fun isDRNPage(url: String): Boolean {
        // An http URL counts only if its query has the DRN key equal to "1". A drn URL always
        // counts. Any other URL, or an exception while parsing, gives false.
        try {
            Logger.log(" [isDRNPage] url is $url")
            if (isHttpUrl(url)) {
                //检测是否为 drn_url
                val params = url.splitUrlAndQuery().second.parseUrlParams().toMutableMap()
                if (params.containsKey(Const.DRN) && params[Const.DRN] == "1") {
                    return true
                } else {
                    return false
                }
            } else if (isDrnUrl(url)) {
                //当前路径为 drn://
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * 构建原生跳转页bundle
     * [url] 全路径
     */
    @JvmStatic
    fun buildBundle(
        url: String,
        delegate: DRNBusinessDelegate? = null
    ): Bundle? {
        Logger.log("buildAndroidBundle url is $url")
        // The bundle is null when the URL is neither a flagged http URL nor a drn URL.
        val bundle: Bundle? = if (isHttpUrl(url)) {
            //检测是否为 drn_url
            val params = url.splitUrlAndQuery().second.parseUrlParams().toMutableMap()
            if (params.containsKey(Const.DRN) && params[Const.DRN] == "1") {
                // The full URL is stored under the urls key so that buildConfig picks it up
                // through withUrl and createBundle also copies it into the bundle.
                params[Const.DRN_URLS_PARAM] = url
                val config = buildConfig(url, params)
                // For http, the dev check uses the incoming URL itself.
                if (isDevUrl(url)){
                    config.loadMode = DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE
                }
                // Query values go in first, so the route URL written next overrides any query
                // parameter that has the same key.
                val bundle = createBundle(params, config)
                //drn路由URL
                bundle.putString(Const.DRN_URL_PARAM, url)
                // This runs after createBundle, so a delegate passed in code overrides an id taken
                // from the drnDelegate query parameter.
                if (delegate != null) {
                    // 生成唯一的delegate ID（使用 SystemClock.elapsedRealtime() 避免受系统时间变化影响）
                    val delegateId =  generateDelegateId()
                    // The delegate object itself never enters the bundle; the receiver looks it up
                    // in the manager by this id.
                    DRNBusinessDelegateManager.INSTANCE.registerWithName(delegateId, delegate)
                    // 将delegate ID放入Bundle供DRNActivity使用
                    bundle.putString("DRN_CONTAINER_DELEGATE", delegateId)
                }
                Logger.log("buildAndroidBundle is suc ")
                bundle
            } else {
                Logger.log("url is not drn link ！！！")
                null
            }
        } else if (isDrnUrl(url)) {
            //当前路径为 drn://
            val urlOnly = url.splitUrlAndQuery().second
            // For drn URLs the urls key is not added, so withUrl only applies if the query already
            // contains it.
            val params = urlOnly.parseUrlParams()
            val config = buildConfig(url, params)
            // Unlike the http branch, the dev check here reads the first entry of the config's
            // url() rather than the incoming URL.
            if (isDevUrl(config.url().get(0))){
                config.loadMode = DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE
            }
            val bundle = createBundle(params, config)
            //drn路由URL
            bundle.putString(Const.DRN_URL_PARAM, url)
            if (delegate != null) {
                // 生成唯一的delegate ID（使用 SystemClock.elapsedRealtime() 避免受系统时间变化影响）
                val delegateId = generateDelegateId()
                DRNBusinessDelegateManager.INSTANCE.registerWithName(delegateId, delegate)
                // 将delegate ID放入Bundle供DRNActivity使用
                bundle.putString("DRN_CONTAINER_DELEGATE", delegateId)
            }
            bundle
        } else {
            Logger.log("url is not drn link ！！！")
            null
        }
        return bundle
    }

    /**
     * 判断 url 是否为 bundle 路由
     */
    fun isBundleRouterUrl(url: String): Boolean {
        // A bundle route is drn://router/bundle...
        return url.isDrnUrlValid()
    }

    /**
     * This repeats buildBundle's steps for each URL kind, then starts the activity and returns
     * true. It returns false without starting anything when the URL is neither kind.
     */
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun routeToDRNPage(
        context: Context,
        url: String,
        delegate: DRNBusinessDelegate? = null
    ): Boolean {
        Logger.log("routeToDRNPageWithURL url is $url")
        if (isHttpUrl(url)) {
            //检测是否为 drn_url
            val params = url.splitUrlAndQuery().second.parseUrlParams().toMutableMap()
            if (params.containsKey(Const.DRN) && params[Const.DRN] == "1") {
                params[Const.DRN_URLS_PARAM] = url
                val config = buildConfig(url, params)
                if (isDevUrl(url)){
                    config.loadMode = DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE
                }
                val bundle = createBundle(params, config)
                //drn路由URL
                bundle.putString(Const.DRN_URL_PARAM, url)
                if (delegate != null) {
                    // 生成唯一的delegate ID（使用 SystemClock.elapsedRealtime() 避免受系统时间变化影响）
                    val delegateId = generateDelegateId()
                    DRNBusinessDelegateManager.INSTANCE.registerWithName(delegateId, delegate)
                    // 将delegate ID放入Bundle供DRNActivity使用
                    bundle.putString("DRN_CONTAINER_DELEGATE", delegateId)
                }
                val intent = Intent()
                // The activity class is looked up by name at runtime, so a missing class throws
                // ClassNotFoundException to the caller, as the @Throws declares.
                intent.setClass(context, Class.forName("com.didi.drn.container.DRNActivity"))
                intent.putExtras(bundle)
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity. The assignment replaces any flags set earlier.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
                Logger.log("routeToDRNPageWithURL goto drn activity ...")
                return true
            } else {
                Logger.log("routeToDRNPageWithURL url is not drn link...")
                return false
            }
        } else if (isDrnUrl(url)) {
            //当前路径为 drn://
            val urlOnly = url.splitUrlAndQuery().second
            val params = urlOnly.parseUrlParams()
            val config = buildConfig(url, params)
            if (isDevUrl(config.url().get(0))){
                config.loadMode = DRNInstanceConfig.DRNInstanceLoadMode.SINGLE_MODULE
            }
            val bundle = createBundle(params, config)
            //drn路由URL
            bundle.putString(Const.DRN_URL_PARAM, url)
            if (delegate != null) {
                // 生成唯一的delegate ID（使用 SystemClock.elapsedRealtime() 避免受系统时间变化影响）
                val delegateId = generateDelegateId()
                DRNBusinessDelegateManager.INSTANCE.registerWithName(delegateId, delegate)
                // 将delegate ID放入Bundle供DRNActivity使用
                bundle.putString("DRN_CONTAINER_DELEGATE", delegateId)
            }
            val intent = Intent()
            intent.setClass(context, Class.forName("com.didi.drn.container.DRNActivity"))
            intent.putExtras(bundle)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            Logger.log("routeToDRNPageWithURL goto drn activity ...")
            return true
        }
        Logger.log("url is not drn link ！！！")
        return false
    }

    private fun createBundle(
        queryMap: Map<String, String>,
        config: DRNInstanceConfig
    ): Bundle {
        val bundle = Bundle().apply {
            // The config is stored as a Serializable, and every query value is URL-decoded before
            // it is stored under its own key.
            putSerializable(Const.DRN_INSTANCE_CONFIG, config)
            queryMap.forEach {
                putString(it.key, it.value.decodeUrl())
            }
            // 处理 drnDelegate 参数，将其放入 Bundle 中
            if (queryMap.containsKey("drnDelegate")) {
                // A drnDelegate query value is also copied, decoded, under the container delegate
                // key the activity reads.
                queryMap["drnDelegate"]?.let {
                    putString("DRN_CONTAINER_DELEGATE", it.decodeUrl())
                }
            }
        }
        return bundle
    }

    private fun buildConfig(
        url: String,
        queryMap: Map<String, String>
    ): DRNInstanceConfig {
        // The scheme is always the whole URL. Module, bundle and url are set only when their query
        // keys are present, and a present key with a null value becomes an empty string.
        val config = DRNInstanceConfig.Builder()
        config.withScheme(url)
        if (queryMap.containsKey(Const.DRN_PAGE_PARAM)) {
            config.withModuleName((queryMap[Const.DRN_PAGE_PARAM] ?: "").decodeUrl())
        }
        if (queryMap.containsKey(Const.DRN_BUNDLE_PARAM)) {
            config.withBundleName((queryMap[Const.DRN_BUNDLE_PARAM] ?: "").decodeUrl())
        }
        if (queryMap.containsKey(Const.DRN_URLS_PARAM)) {
            config.withUrl((queryMap[Const.DRN_URLS_PARAM] ?: "").decodeUrl())
        }
        return config.build()
    }

    /**
     * 判断url路径是否是dev路径
     */
    private fun isDevUrl(url: String?): Boolean {
        // A null or empty URL is false, and any parse exception is logged and treated as false.
        return try {
            if (url == null || url.length == 0) return false
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (scheme != null && scheme.startsWith("http") && "/dev" == uri.path) {
                return true
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("checkUrlIsDev is error,msg is " + e.message)
            false
        }
    }

}
