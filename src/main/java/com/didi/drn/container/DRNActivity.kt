/*
 * Hosts a React Native page inside a fragment placed in the root view of the activity's layout.
 * onCreate first resolves an optional DRNDelegate from an intent extra, lets it pick the screen
 * orientation, and then either renders a configured fragment through DRNInstance or adds a bare
 * DRNFragment and reports a fatal error. Every DRNContainer method except the three lifecycle
 * hooks forwards to drnFragment, and falls back to a default result or does nothing when no
 * fragment exists. The activity's own onResume, onPause and onDestroy call the empty container
 * lifecycle hooks after the framework work.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.didi.drn.DRNEngine
import com.didi.drn.DRNInstance
import com.didi.drn.R
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNDelegateManager
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.business.delegate.DRNScreenOrientation
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.exception.DRNExceptionUtils
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.DRNJavaFatalException
import com.didi.drn.util.Logger
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.react.ReactHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONException
import org.json.JSONObject

/**
 * DRN 页面承载 Activity
 *
 */
open class DRNActivity : FragmentActivity(), DRNContainer {

    /**
     * Read from the DRN_INSTANCE_CONFIG serializable extra. It stays null when the engine is not
     * initialized, the extra is absent, or the extra has the wrong type.
     */
    @JvmField
    var instanceConfig: DRNInstanceConfig? = null

    /**
     * DRNFragment 实例
     */
    @JvmField
    var drnFragment: DRNFragment? = null

    /**
     * DRN 的委托类：进行一些 DRN 的运行时配置
     */
    @JvmField
    var drnDelegate: DRNDelegate? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState stops FragmentActivity from restoring saved
        // fragments, so each creation adds exactly one new fragment. The delegate still receives
        // the real saved state below.
        super.onCreate(null)

        // The layout must contain R.id.root_view, because both branches below add the fragment
        // into it.
        setContentView(R.layout.activity_rn_layout)

        /**
         * 接入方可以通过 DRNDelegate 进行一些 DRN 的运行时配置
         */
        val delegateId = intent?.getStringExtra("DRN_CONTAINER_DELEGATE")
        // The id is first looked up in the delegate registry. Only when that lookup returns
        // nothing is the id treated as a fully qualified class name.
        if (!delegateId.isNullOrEmpty()) {
            drnDelegate = DRNDelegateManager.INSTANCE.getDelegate(delegateId)
            if (drnDelegate == null) {
                try {
                    val delegateClass = Class.forName(delegateId)
                    // A class that is not a DRNDelegate subtype is skipped silently, leaving
                    // drnDelegate null.
                    if (DRNDelegate::class.java.isAssignableFrom(delegateClass)) {
                        // This needs a no-argument constructor. Any failure here, such as a
                        // missing class or constructor, is only logged, and the activity continues
                        // without a delegate.
                        drnDelegate = delegateClass.getDeclaredConstructor().newInstance() as DRNDelegate
                    }
                } catch (e: Exception) {
                    Logger.log("DRNContainerDelegate auto newInstance is error, msg is ${e.message}")
                    e.printStackTrace()
                }
            }
            if (drnDelegate != null) {
                Logger.log("DRNContainerDelegate get and begin init")
                // The delegate always receives an empty JSON object here, then the original saved
                // state. Both calls happen before orientation and rendering, so the delegate can
                // influence both.
                drnDelegate?.fetchArguments(JSONObject())
                drnDelegate?.onCreate(savedInstanceState)
            }
        }

        /**
         * 根据 DRNDelegate 的配置动态设置容器的屏幕朝向：
         * - 在 Activity 的 onCreate 中应用，确保在 Fragment 添加之前就生效；
         * - DRNDelegate 为 null 或返回 DEFAULT 时，不改变系统默认行为。
         */
        applyScreenOrientation()

        // Both conditions must hold to render. Otherwise the fallback branch still adds an
        // unconfigured fragment, so the container methods have a target.
        if (DRNEngine.isInitialized() && intent.hasExtra("DRN_INSTANCE_CONFIG")) {

            try {
                // The safe cast turns a wrongly typed extra into null, which is handled by the
                // else branch below rather than throwing.
                instanceConfig = intent?.getSerializableExtra("DRN_INSTANCE_CONFIG") as? DRNInstanceConfig
                if (instanceConfig != null) {
                    /**
                     * 先拿到 Activity 传入的初始属性 Bundle
                     */
                    val intentExtras = intent?.extras
                    /**
                     * 去掉 DRN_INSTANCE_CONFIG 和 DRN_CONTAINER_DELEGATE 内部 key，不传给 RN 侧
                     */
                    intentExtras?.remove("DRN_INSTANCE_CONFIG")
                    // Removing the two internal keys keeps them out of the props sent to the JS
                    // side.
                    intentExtras?.remove("DRN_CONTAINER_DELEGATE")
                    // If the converted map is not a WritableNativeMap, the base properties become
                    // null.
                    val baseInitialProperties = Arguments.fromBundle(intentExtras) as? WritableNativeMap

                    /**
                     * 若存在 DRNDelegate，则尝试从 delegate 中拿到动态初始值并与 baseInitialProperties 合并
                     */
                    val delegate = drnDelegate
                    // Both branches return the base map. A delegate only contributes when both
                    // maps are non-null. For example, when the base is null, the delegate's
                    // properties are dropped and the config receives null.
                    val mergedInitialProperties: WritableNativeMap? =
                        if (delegate != null) {
                            val delegateInitialProperties = delegate.fetchInitialProperties() as? WritableNativeMap
                            if (delegateInitialProperties != null && baseInitialProperties != null) {
                                baseInitialProperties.merge(delegateInitialProperties)
                            }
                            baseInitialProperties
                        } else {
                            baseInitialProperties
                        }

                    /**
                     * 将 merge 后的 initialProperties 写回到 instanceConfig 中
                     */
                    instanceConfig!!.initialProperties = mergedInitialProperties

                    // The delegate may be null here. Rendering uses the config that already
                    // carries the merged properties.
                    drnFragment = DRNInstance.renderInFragmentWithDelegate(
                        this@DRNActivity,
                        instanceConfig!!,
                        drnDelegate
                    )

                    // commit() schedules the transaction rather than running it now, so the
                    // fragment is not attached when onCreate returns.
                    supportFragmentManager.beginTransaction()
                        .add(R.id.root_view, drnFragment!!)
                        .commit()
                } else {
                    // No fragment is created on this path. drnFragment stays null, so the
                    // forwarding methods return their defaults.
                    ExceptionDistributionCenter.dispatch(
                        ExceptionRequest(
                            DRNJavaFatalException(
                                "DRNInstanceConfig is null",
                                "DRN引擎错误（DRN实例配置为空）"
                            ),
                            this,
                            DRNExceptionUtils.offerExtra(
                                true,
                                "DRNActivity onCreate,${"DRNInstanceConfig is null"}"
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                // Catches failures from any step above, including rendering and the fragment
                // transaction. drnFragment may already be assigned when this runs.
                ExceptionDistributionCenter.dispatch(
                    ExceptionRequest(
                        DRNJavaFatalException("DRNActivity is error", "DRN引擎错误（DRNActivity发生错误）"),
                        this,
                        DRNExceptionUtils.offerExtra(true, "DRNActivity onCreate")
                    )
                )
                e.printStackTrace()
            }
        } else {
            // Fallback path: a fragment without any instance config is still added so the delegate
            // has a host, and the missing configuration is then reported as fatal.
            drnFragment = DRNFragment()

            drnDelegate?.let {
                drnFragment!!.setDRNDelegate(it)
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.root_view, drnFragment!!)
                .commit()

            ExceptionDistributionCenter.dispatch(
                ExceptionRequest(
                    DRNJavaFatalException(
                        "DRNInstanceConfig is not set",
                        "DRN引擎错误（DRN实例配置未设置）"
                    ),
                    this,
                    DRNExceptionUtils.offerExtra(
                        true,
                        "DRNActivity onCreate,${"DRNInstanceConfig is not set"}"
                    )
                )
            )
        }
    }

    /**
     * 根据当前 DRNDelegate 中的配置，动态设置 Activity 的屏幕朝向。
     *
     * - 当 DRNDelegate 返回 PORTRAIT 时，强制竖屏；
     * - 当返回 LANDSCAPE 时，强制横屏；
     * - 其他情况或 DRNDelegate 为 null 时，不做任何干预，使用系统 / Activity 自身的默认配置。
     */
    fun applyScreenOrientation() {
        // A missing delegate is treated the same as DEFAULT.
        val orientation = drnDelegate?.getDRNScreenOrientation() ?: DRNScreenOrientation.DEFAULT
        // Only PORTRAIT and LANDSCAPE change requestedOrientation. Every other value leaves
        // whatever the manifest or system already set.
        when (orientation) {
            DRNScreenOrientation.PORTRAIT -> {
                Logger.log("DRNActivity: set orientation PORTRAIT")
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            DRNScreenOrientation.LANDSCAPE -> {
                Logger.log("DRNActivity: set orientation LANDSCAPE")
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        /**
         * 如果通过 Intent extra 指定了禁止系统物理返回键 / 手势，
         * 则此处拦截 BACK 事件，改为调用 ReactHost 的 onBackPressed。
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The extra is read on every BACK press and defaults to false, so back handling is
            // normal unless the flag is explicitly set.
            val disableSwipeBack = intent?.getBooleanExtra("DRN_DISABLE_SWIPE_BACK", false) ?: false
            if (disableSwipeBack) {
                Logger.log("DRNActivity: 禁用系统物理返回键 / 手势")
                // The event is consumed even when no ReactHost is available, in which case BACK
                // does nothing at all.
                getReactHost()?.onBackPressed()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Container lifecycle hooks. They are invoked by the activity's own onResume, onPause and
     * onDestroy at the end of this class and currently do nothing.
     */
    override fun onResume(activity: Activity?) {

    }

    override fun onPause(activity: Activity?) {

    }

    override fun onDestroy(activity: Activity?) {

    }

    override fun acquirePageInfo(): JSONObject {
        // Falls back to an empty JSONObject when there is no fragment or it returns null.
        val pageInfo = drnFragment?.acquirePageInfo()
        return if (pageInfo != null) {
            pageInfo
        } else {
            JSONObject()
        }
    }

    override fun addLocalEvent(event: String, function: DRNFunction) {
        drnFragment?.addLocalEvent(event, function)
    }

    override fun attachReactNative(reactHost: ReactHost) {
        drnFragment?.attachReactNative(reactHost)
    }

    override fun callJSFunction(eventName: String, args: JSONObject) {
        drnFragment?.callJSFunction(eventName, args)
    }

    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, arguments: JSONObject?) {
        drnFragment?.fetchArguments(drnInstanceInfo, arguments)
    }

    /**
     * Reports RN_CONTAINER_STATE_ERROR when no fragment exists, for example after the null-config
     * path.
     */
    override fun getContainerState(): Int {
        val state = drnFragment?.getContainerState()
        return if (state != null) {
            state
        } else {
            DRNContainer.RN_CONTAINER_STATE_ERROR
        }
    }

    /**
     * Returns the fragment's delegate, not this activity's drnDelegate field. It is null until a
     * fragment exists.
     */
    override fun getDRNDelegate(): DRNDelegate? {
        return drnFragment?.getDRNDelegate()
    }

    override fun getReactHost(): ReactHost? {
        return drnFragment?.getReactHost()
    }

    @Throws(JSONException::class)
    override fun handleException(result: DRNLoadResult, errorViewDelegate: ErrorViewDelegate?) {
        drnFragment?.handleException(result, errorViewDelegate)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The framework callback runs first, then the result is handed to the fragment.
        super.onActivityResult(requestCode, resultCode, data)
        drnFragment?.onActivityResult(
            requestCode, resultCode, data
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        drnFragment?.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun reload(context: Context, reason: String): Boolean {
        // Returns false when there is no fragment to reload.
        return drnFragment?.reload(context, reason) ?: false
    }

    override fun setDRNDelegate(delegate: DRNDelegate) {
        // Updates only the fragment. The activity's drnDelegate field, which is used for
        // orientation, is left unchanged.
        drnFragment?.setDRNDelegate(delegate)
    }

    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        drnFragment?.showErrorView(errorViewDelegate)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The framework teardown runs before the container hook. The same order is used in onPause
        // and onResume below.
        this.onDestroy(this)
    }

    public override fun onPause() {
        super.onPause()
        this.onPause(this)
    }

    public override fun onResume() {
        super.onResume()
        this.onResume(this)
    }
}
