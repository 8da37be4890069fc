/*
 * Finds an offline bundle by name through `DRNBundleManager`. It gathers JS source paths from the
 * bundle's dependencies and module map and registers the bundle's fonts with `ReactFontManager`. A
 * normal load then builds a new config from the original one, while a preload only reports the
 * paths. Every outcome reaches the caller through `LoadDRNOfflinePkgListener`, with errors
 * carrying either the manager's code or -3000. Each request carries a trace number from a shared
 * counter unless the caller passes a positive one.
 */
package com.didi.drn.offline

import android.graphics.Typeface
import com.didi.drn.DRNEngine
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.util.Logger
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.common.assets.ReactFontManager
import java.util.concurrent.atomic.AtomicLong

/**
 * Bundle离线包流程
 * step1、查询离线包并整理所需module信息
 * step2、触发字体加载
 * step3、调用上层组装config，并触发上层加载bundle
 */
object DRNOfflineBundleProcessor {

    private val TAG = "DRNOfflineBundleProcess"

    /**
     * Starts at 0 and is read through `incrementAndGet`, so the first id handed out is 1.
     */
    private val bundleIdCounter = AtomicLong(0)

    private fun findBundleFromManagerModule(
        isPreload: Boolean,
        bundleName: String,
        originConfig: DRNInstanceConfig?,
        listener: LoadDRNOfflinePkgListener,
        traceId: String = "",
        traceNum: Long = 0
    ) {
        // A minimum version must have exactly three numeric dot-separated parts: "1.2.3" is kept,
        // while "1.2" or "v1.2.3" is replaced with "" before the lookup.
        var drnBundleMinVersion = originConfig?.initialProperties?.getString("drnBundleMinVersion") ?: ""
        if (drnBundleMinVersion.isNotEmpty() && !isValidVersion(drnBundleMinVersion)) {
            Logger.logTagged(TAG, "drnBundleMinVersion格式错误，值为: $drnBundleMinVersion")
            drnBundleMinVersion = ""
        }

        val localPath = originConfig?.initialProperties?.getString("localDevBundle") ?: ""
        Logger.logTagged(
            TAG,
            "findFromBundleManagerModule begin ...，BundleName is $bundleName,drnBundleMinVersion is $drnBundleMinVersion,localDevBundle is $localPath"
        )

        // Anything thrown out of `getBundleWithTrace`, including from the callback when it runs
        // before the call returns, ends in the catch below.
        try {
            DRNBundleManager.getBundleWithTrace(
                bundleName, drnBundleMinVersion, localPath, traceId, traceNum
            ) { result: DRNBundleResult<DrnBundleMeta> ->
                if (result.code != GetBundleStatus.Success.code) {
                    // A failed lookup passes the manager's own code, message and title on
                    // unchanged.
                    listener.onLoadError(result.code, result.message, result.errorTitle)
                    return@getBundleWithTrace
                }

                result.data?.let { bundleMeta ->
                    val baseBundleInfo =
                        bundleMeta.dependencies.firstOrNull { it.bundleName == "drn-base" }
                    // This dependency supplies `commonVersion` and `commonUrl`, just as drn-base
                    // supplies the base fields.
                    val thirdPartBundleInfo =
                        bundleMeta.dependencies.firstOrNull { it.bundleName == "drn-base-dependency-third-party" }
                    // With dependencies [drn-base, drn-base-dependency-third-party, x] and modules
                    // [m1], the list becomes [third-party path, x path, m1 path]. drn-base is left
                    // out because it goes to `baseUrl` instead.
                    val jsMainSource = bundleMeta.dependencies.filter {
                        it.bundleName != "drn-base" // 排除 drn-base
                    }.map {
                        it.absolutePath // 获取 absolutePath
                    }.toMutableList()
                    jsMainSource.addAll(bundleMeta.moduleMap.map { it.absolutePath })

                    //字体加载
                    bundleMeta.fonts.forEach { font ->
                        Logger.logTagged(
                            TAG,
                            "setTypeface ...，FontName is ${font.name}"
                        )
                        // The style given to `setTypeface` is read from the typeface built from
                        // the file.
                        val typeface = Typeface.createFromFile(font.absolutePath)
                        ReactFontManager.getInstance()
                            .setTypeface(font.name, typeface.style, typeface)
                    }

                    //不是预加载，才去更新config
                    if (!isPreload) {
                        // Falls back to a new empty native map when the original config has no
                        // initial properties.
                        val initialProperties =
                            (originConfig?.initialProperties?.copy() as WritableNativeMap?)
                                ?: Arguments.makeNativeMap(emptyMap())
                        // DRNBundleDir is set only when DRNEngine.getApplication() is non-null.
                        DRNEngine.getApplication()?.let { context ->
                            initialProperties?.putString(
                                "DRNBundleDir",
                                DRNBundleManager.getBundleDownloadDir(context)
                            )
                        }

                        // `originConfig` is null only on the preload path, which never reaches
                        // this line. When a dependency is missing, versions fall back to the
                        // original config's values, but the URLs become "".
                        val configResult = originConfig?.clone(
                            url = jsMainSource,
                            businessVersion = bundleMeta.version,
                            buildVersion = bundleMeta.buildMeta.buildVersion,
                            baseVersion = baseBundleInfo?.version ?: originConfig.baseVersion,
                            baseUrl = baseBundleInfo?.absolutePath ?: "",
                            mIsLocalBundle = if (bundleMeta.extraInfo.local) 1 else 0,
                            commonVersion = thirdPartBundleInfo?.version
                                ?: originConfig.commonVersion,
                            commonUrl = thirdPartBundleInfo?.absolutePath
                                ?: "",
                            map = initialProperties
                        )

                        Logger.logTagged(
                            TAG,
                            "find From BundleManagerModule, hit  ... $configResult"
                        )

                        // Checked before `onBundleLoaded`, because the listener requires a
                        // non-null config.
                        if (configResult == null) {
                            listener.onLoadError(
                                -3000,
                                "find From BundleManagerModule DRNInstanceConfig is empty",
                                "DRN引擎错误（DRNInstanceConfig为空）"
                            )
                            return@getBundleWithTrace
                        }

                        listener.onBundleLoaded(configResult, bundleMeta)
                    } else {
                        jsMainSource.forEach {
                            Logger.logTagged(
                                TAG,
                                "preload find From BundleManagerModule, hit  ... $it"
                            )
                        }
                        // The default `onPreloadLoaded` does nothing, so listeners that do not
                        // override it ignore preload results.
                        listener.onPreloadLoaded(jsMainSource, bundleMeta)
                    }
                } ?: let {
                    // Covers a success code that arrives with no data.
                    listener.onLoadError(
                        -3000,
                        "Drn Bundle Result is empty",
                        "DRN引擎错误（DRNBundleResult为空）"
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // -3000 is the shared code for failures raised here rather than by the manager.
            listener.onLoadError(
                -3000,
                e.message ?: "",
                "DRN引擎错误（DRNBundleManager加载离线包发生错误）"
            )
        }
    }

    fun loadBundleByConfig(
        originConfig: DRNInstanceConfig,
        traceId: String = "",
        traceNum: Long = 0,
        listener: LoadDRNOfflinePkgListener
    ) {
        // A positive `traceNum` is kept as it is (7 stays 7), while 0 or a negative value draws
        // the next counter value.
        val curTraceNum = if (traceNum > 0) traceNum else nextTraceId()
        findBundleFromManagerModule(false, originConfig.mBundleName, originConfig, listener, traceId, curTraceNum)
    }

    fun loadPreloadBundle(
        mBundleName: String,
        traceId: String = "",
        traceNum: Long = 0,
        listener: LoadDRNOfflinePkgListener
    ) {
        val curTraceNum = if (traceNum > 0) traceNum else nextTraceId()
        // Passing a null config leaves both the minimum version and `localDevBundle` empty for
        // preloads.
        findBundleFromManagerModule(true, mBundleName, null, listener, traceId, curTraceNum)
    }

    interface LoadDRNOfflinePkgListener {
        fun onBundleLoaded(config: DRNInstanceConfig, bundleMeta: DrnBundleMeta?)

        /**
         * Has a default body, so implementers need to override it only when they preload.
         */
        fun onPreloadLoaded(urls: List<String>, bundleMeta: DrnBundleMeta?) {}
        fun onLoadError(errorCode: Int, errorMsg: String, errorSubtitle: String)
    }

    /** A new attempt id (1, 2, ...), shared by the markers of one fetch attempt. */
    fun generateAttemptId(): Long = nextTraceId()

    /**
     * Trace numbers and attempt ids come from the same counter, so neither repeats a value the
     * other has handed out.
     */
    fun nextTraceId(): Long {
        return bundleIdCounter.incrementAndGet()
    }
private fun isValidVersion(version: String): Boolean {
    // `matches` tests the whole string, so text before or after the three parts makes the version
    // invalid.
    val regex = "\\d+(\\.\\d+){2}".toRegex()
    return regex.matches(version)
}
}
