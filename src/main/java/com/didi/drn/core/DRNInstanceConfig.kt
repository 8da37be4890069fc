/*
 * Holds the parameters used to create a DRN instance, produced either by Builder and its fluent
 * with-methods or by clone. The Builder-based constructor takes the URL, names, scheme, router
 * flag, stage and initial properties from the builder. It reads bundle-level flags from the JSON
 * config that DRNBundleManager returns for the bundle name, sets the version and URL fields to
 * fixed values, and works out offline use from the first URL. clone goes through the private
 * all-fields constructor, so any field, vals included, can be overridden while the rest carry
 * over.
 */
package com.didi.drn.core

import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.didi.drn.DRNEngine
import com.didi.drn.util.Logger
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JSONArguments
import com.facebook.react.bridge.WritableNativeMap
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * 生成DRNInstance的参数载体
 * 不能直接调用构造方法，通过 Builder 方式实现
 */
@Keep
class DRNInstanceConfig : Serializable {
    enum class DRNInstanceLoadMode {
        SINGLE_MODULE,
        MULTI_MODULE
    }

    /**
     * Always a one-element list when built from a Builder; only clone can supply a list with more
     * entries.
     */
    val url: List<String>

    fun url(): List<String> = url
    val moduleName: String
    val businessVersion: String
    //已废弃，业务方无需调用
    @Deprecated(message = "已废弃，业务方无需调用")
    val baseVersion: String
    val commonVersion: String
    internal val buildVersion: Long
    val isOffLineUsed: Boolean

    @Transient
    internal val initialBundle: Bundle?

    @Transient
    var initialProperties: WritableNativeMap?

    //公共资源
    var baseUrl: String

    //基础资源
    val commonUrl: String


    /**
     * Taken from DRNBundleManager.getBundlePriority for the bundle name and converted to Long.
     */
    var renderTimeout: Long


    var isRenderTimeoutUsed: Boolean

    //已废弃，禁止使用
    @Deprecated(message = "外部废弃，禁止使用")
    var loadMode: DRNInstanceLoadMode

    val mBundleName: String

    val mIsShouldPause: Boolean

    val mAllowShowLoadingView: Boolean

    val mIsKeyboardAvoiding: Boolean

    /**
     * Stays -1 for Builder-built configs, because the Builder cannot set it; clone requires it as
     * an argument with no default.
     */
    var mIsLocalBundle = -1

    val mScheme: String
    val mUseNewRouter: String

    val mIsKeyboardAvoidingMode: Int

    var mCurrentStage: String

    constructor(builder: Builder) {
        this.url = listOf(if (builder.url.isEmpty()) "fake://empty" else builder.url)
        this.moduleName = builder.moduleName
        this.mBundleName = builder.bundleName
        this.initialBundle = builder.initialBundle
        this.initialProperties = builder.initialProperties
        // A missing config falls back to an empty JSONObject, so every opt call below returns its
        // default: pause true, loading true, keyboard avoiding false, mode 1.
        val bundleConfig = DRNBundleManager.getBundleConfig(mBundleName) ?: JSONObject()
        Logger.log("getBundleConfig is: $bundleConfig")
        // These fields are fixed here whatever the builder holds; only clone can give them other
        // values.
        this.buildVersion = -1L
        this.businessVersion = ""
        this.baseUrl = ""
        this.commonUrl = ""
        this.baseVersion = "0.77.2"
        this.commonVersion = ""
        this.loadMode = DRNInstanceLoadMode.MULTI_MODULE

        // Must run after url is assigned, because it reads url[0].
        this.isOffLineUsed = checkUrlIsSupportOffline(url[0])
        this.isRenderTimeoutUsed = true

        renderTimeout = DRNBundleManager.getBundlePriority(mBundleName).toLong()
        mIsShouldPause = bundleConfig.optBoolean("androidEngineShouldPause", true)
        mAllowShowLoadingView = bundleConfig.optBoolean("allowLoading", true)
        mIsKeyboardAvoiding = bundleConfig.optBoolean("androidKeyboardAvoiding", false)
        mScheme = builder.scheme
        mUseNewRouter = builder.useNewRouter
        mIsKeyboardAvoidingMode = bundleConfig.optInt("androidKeyboardAvoidingMode", 1)
        mCurrentStage = builder.currentStage
    }

    private fun checkUrlIsSupportOffline(url: String?): Boolean {
        try {
            if (url == null || url.isEmpty()) {
                return true
            }
            val mainUri = Uri.parse(url)
            if ("fake" == mainUri.scheme) {
                return true
            } else if ("http" == mainUri.scheme || "https" == mainUri.scheme) {
                if ("/dev" == mainUri.path) {
                    return false
                }
                return true
            } else if ("file" == mainUri.scheme || "assets" == mainUri.scheme) {
                return false
            }

        } catch (e: Exception) {
            // Any parse failure is logged and counted as offline-capable.
            e.printStackTrace()
            Logger.log("checkUrlIsSupportOffline is error,msg is " + e.message)
            return true
        }
        return true
    }

    /**
     * Used only by clone. It stores every value as given, with no bundle-config lookup, no
     * empty-URL substitution and no recomputation of isOffLineUsed.
     */
    private constructor(url: List<String>, baseUrl: String, moduleName: String, mBundleName: String, initialBundle: Bundle?, initialProperties: WritableNativeMap?, businessVersion: String, buildVersion: Long, baseVersion: String, loadMode: DRNInstanceLoadMode, isOffLineUsed: Boolean, renderTimeout: Long, isRenderTimeoutUsed: Boolean, mIsShouldPause: Boolean, mAllowShowLoadingView: Boolean, mIsKeyboardAvoiding: Boolean, mIsLocalBundle: Int, commonVersion: String, commonUrl: String, mScheme: String, mUseNewRouter: String, mIsKeyboardAvoidingMode: Int, mCurrentStage: String) {
        this.url = url
        this.moduleName = moduleName
        this.mBundleName = mBundleName
        this.initialBundle = initialBundle
        this.initialProperties = initialProperties
        this.baseUrl = baseUrl
        this.commonUrl = commonUrl
        this.renderTimeout = renderTimeout
        this.isRenderTimeoutUsed = isRenderTimeoutUsed
        this.buildVersion = buildVersion
        this.businessVersion = businessVersion
        this.baseVersion = baseVersion
        this.loadMode = loadMode
        this.isOffLineUsed = isOffLineUsed
        this.mIsShouldPause = mIsShouldPause
        this.mAllowShowLoadingView = mAllowShowLoadingView
        this.mIsKeyboardAvoiding = mIsKeyboardAvoiding
        this.mIsLocalBundle = mIsLocalBundle
        this.commonVersion = commonVersion
        this.mScheme = mScheme
        this.mUseNewRouter = mUseNewRouter
        this.mIsKeyboardAvoidingMode = mIsKeyboardAvoidingMode
        this.mCurrentStage = mCurrentStage
    }

    /**
     * Each with-method mutates and returns this same instance. currentStage has no with-method, so
     * callers set that property directly.
     */
    class Builder {
        public var url: String = ""
        var moduleName: String = ""
        var bundleName: String = ""
        var scheme: String = "fake://empty"
        var initialBundle: Bundle? = Bundle()
        var initialProperties: WritableNativeMap? = null
        var useNewRouter: String = "-1"

        var currentStage: String = "unknown"

        /**
         * 入口地址
         */
        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun withModuleName(moduleName: String): Builder {
            this.moduleName = moduleName
            return this
        }

        /**
         * 兜底（网络）跳转地址
         */
        fun withScheme(scheme: String): Builder {
            this.scheme = scheme
            return this
        }

        fun withBundleName(bundle: String): Builder {
            bundleName = bundle
            return this
        }

        /**
         * initialBundle is replaced only in debug builds. The map comes from Arguments.fromBundle
         * and becomes null if the result is not a WritableNativeMap.
         */
        fun withInitialPropertiesBundle(initialProperties: Bundle): Builder {
            if (DRNEngine.isDebug()) {
                initialBundle = initialProperties
            }
            this.initialProperties = Arguments.fromBundle(initialProperties) as? WritableNativeMap
            return this
        }

        fun withInitialPropertiesMap(initialProperties: WritableNativeMap): Builder {
            if (DRNEngine.isDebug()) {
                initialBundle = Arguments.toBundle(initialProperties)
            }
            this.initialProperties = initialProperties
            return this
        }

        /**
         * In debug builds the JSON is converted twice, once for the Bundle and once for the map,
         * so the two are separate objects; conversion errors surface as JSONException.
         */
        @Throws(JSONException::class)
        fun withInitialPropertiesJson(initialProperties: JSONObject): Builder {
            if (DRNEngine.isDebug()) {
                initialBundle = Arguments.toBundle(JSONArguments.fromJSONObject(initialProperties))
            }
            this.initialProperties = JSONArguments.fromJSONObject(initialProperties) as? WritableNativeMap
            return this
        }

        fun withUseNewRouter(isUseNewRouter: String): Builder {
            useNewRouter = isUseNewRouter
            return this
        }

        fun build() = DRNInstanceConfig(this)
    }


    /**
     * mIsLocalBundle has no default and must always be passed. The default map is already a copy
     * and is copied again before construction, so the clone never shares its map object with this
     * config, while the Bundle is passed by reference.
     */
    fun clone(
            url: List<String> = this.url,
            baseUrl: String = this.baseUrl,
            moduleName: String = this.moduleName,
            bundleName: String = this.mBundleName,
            bundle: Bundle? = this.initialBundle,
            map: WritableNativeMap? = this.initialProperties?.copy() as WritableNativeMap?,
            businessVersion: String = this.businessVersion,
            buildVersion: Long = this.buildVersion,
            baseVersion: String = this.baseVersion,
            loadMode: DRNInstanceLoadMode = this.loadMode,
            isOffLineUsed: Boolean = this.isOffLineUsed,
            renderTimeout: Long = this.renderTimeout,
            isRenderTimeoutUsed: Boolean = this.isRenderTimeoutUsed,
            mIsShouldPause: Boolean = this.mIsShouldPause,
            mAllowShowLoadingView: Boolean = this.mAllowShowLoadingView,
            mIsKeyboardAvoiding: Boolean = this.mIsKeyboardAvoiding,
            commonVersion: String = this.commonVersion,
            commonUrl: String = this.commonUrl,
            mIsLocalBundle: Int,
            drnScheme: String = this.mScheme,
            useNewRouter: String = this.mUseNewRouter,
            mIsKeyboardAvoidingMode: Int = this.mIsKeyboardAvoidingMode,
            mCurrentStage: String = this.mCurrentStage

    ) = DRNInstanceConfig(
            url,
            baseUrl,
            moduleName,
            bundleName,
            bundle,
            map?.copy() as WritableNativeMap?,
            businessVersion,
            buildVersion,
            baseVersion,
            loadMode,
            isOffLineUsed,
            renderTimeout,
            isRenderTimeoutUsed,
            mIsShouldPause,
            mAllowShowLoadingView,
            mIsKeyboardAvoiding,
            mIsLocalBundle,
            commonVersion,
            commonUrl,
            drnScheme,
            useNewRouter,
            mIsKeyboardAvoidingMode,
            mCurrentStage
    )

    companion object {
        // Built once when the companion object is initialized, using every Builder default, so its
        // bundle-manager lookups happen at that moment.
        @JvmField
        val DEFAULT = create {}

        // Applies the block to a fresh Builder and then builds it, for example create {
        // withBundleName("x") }.
        inline fun create(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Leaves out initialBundle, initialProperties, mIsLocalBundle, commonVersion, commonUrl,
     * mScheme, mUseNewRouter and mCurrentStage.
     */
    override fun toString(): String {
        return "DRNInstanceConfig(url=$url, baseUrl='$baseUrl', moduleName='$moduleName', mBundleName='$mBundleName', businessVersion='$businessVersion', buildVersion=$buildVersion, baseVersion='$baseVersion', loadMode=$loadMode, isOffLineUsed=$isOffLineUsed, renderTimeout=$renderTimeout, isRenderTimeoutUsed=$isRenderTimeoutUsed, mIsShouldPause=$mIsShouldPause, mAllowShowLoadingView=$mAllowShowLoadingView, mIsKeyboardAvoiding=$mIsKeyboardAvoiding, mIsKeyboardAvoidingMode=$mIsKeyboardAvoidingMode)"
    }


}
