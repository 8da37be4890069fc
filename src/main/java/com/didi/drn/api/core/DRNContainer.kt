package com.didi.drn.api.core

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.didi.drn.api.DRNMessenger
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.util.Logger
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.drn.api.RNContainer
import com.facebook.react.ReactHost
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import org.json.JSONException
import org.json.JSONObject

/**
 * 通过其携带的信息，驱动DRN Engine和DRN Business进行工作
 */
interface DRNContainer : DRNMessenger, RNContainer {

    /**
     *  DRN Business获取DRN Container的参数数据
     */
    fun fetchArguments(instanceInfo: DRNInstanceInfo, bundleConfig: JSONObject?)

    /**
     *  获取当前Container的配置
     */
    fun getBundleConfig(): JSONObject = JSONObject().also { Logger.log("getBundleConfig default impl...") }

    /**
     * 用于DRNEngine对接DRN Container
     */
    fun getReactHost(): ReactHost?

    /**
     *  给DRN Engine提供当前的Activity，供其生成自己需要的Activity
     */
    fun getCurrentContext(): Context? = null

    /**
     *  获取当前页面已加载代次，默认返回0
     */
    fun getCurrentLoadGeneration(): Int = 0

    /**
     * Container刷新代次递增
     * @return 自增后的刷新代次
     */
    fun bumpLoadGeneration(): Int = 0

    /**
     *  链接DRN Engine
     */
    fun attachReactNative(rnApp: ReactHost)

    /**
     * 形象表现DRN Container的当前状态
     */
    fun getContainerState(): Int

    /**
     *  DRN Container的各个状态及事件名称
     */
    companion object {

        /**
         *  RN Container未构建完成
         */
        const val RN_CONTAINER_STATE_NONE = 0

        /**
         *  RN Container正常运行
         */
        const val RN_CONTAINER_STATE_NORMAL = 1

        /**
         *  RN Container出现异常导致界面暂停运行
         */
        const val RN_CONTAINER_STATE_PAUSE = RN_CONTAINER_STATE_NORMAL + 1

        /**
         *  RN Container所涉及的内存需要销毁
         */
        const val RN_CONTAINER_STATE_DESTROY = RN_CONTAINER_STATE_PAUSE + 1

        /**
         * RN Container正常运行后接触异常
         */
        const val RN_CONTAINER_STATE_RESUME = RN_CONTAINER_STATE_NORMAL

        /**
         * RN Container出现错误，Business应根据此具体回去错误信息并胡总会用户
         */
        const val RN_CONTAINER_STATE_ERROR = -1

        /**
         * RN Container从由正常状态转化为了销毁状态。
         * 当处于此状态时，DRN Engine应销毁与该Container绑定的所有RN Surface
         */
        const val RN_CONTAINER_STATE_REMOVE = -2

        /**
         * 当除首次加载RN Surface外，其他时候Container需要重新加载，原先与此Container绑定的RN Surface应销毁
         */
        const val RN_CONTAINER_STATE_RELOAD = -3

        /**
         *  当UI从App Background切换到Foreground上来
         */
        const val RN_CONTAINER_APPEAR = "RN_CONTAINER_APPEAR"

        /**
         *  当UI从App Foreground切换到Background上去。
         *  务必注意，当进入App Background状态时，DRN Business应对以上事件进行取消订阅
         */
        const val RN_CONTAINER_DISAPPEAR = "RN_CONTAINER_DISAPPEAR"

        /**
         * App自身状态处于前台时
         */
        const val APP_ACTIVE = "APP_ACTIVE"

        /**
         * App自身状态处于后台时
         */
        const val APP_BACKGROUND = "APP_BACKGROUND"

        /**
         * DRN Container，DRN Business的Container Delegate
         */
        const val DRN_CONTAINER_DELEGATE = "DRN_CONTAINER_DELEGATE"

        /**
         * DRN Container，当前DRN Container的Instance配置，其携带统计ID，页面版本等信息。
         * 其Value为携带DRNInstanceInfo信息的JSONObject封装数据
         */
        const val DRN_INSTANCE_CONFIG = "DRN_INSTANCE_CONFIG"

        /**
         * DRN Container, Business可以禁止掉DRN默认的右滑返回操作
         */
        const val DRN_DISABLE_SWIPE_BACK = "DRN_DISABLE_SWIPE_BACK"

        /**
         * DRN引擎调用JS的具体事件，用以记录DRN运行性能等数据
         */
        const val DRN_CALL_JS_EVENT = "DRN_CALL_JS_EVENT"

        /**
         * DRN Container正处于几页，用以交给App确定手势滑动冲突关系
         */
        const val DRN_DRN_PAGE_NUM = "DRN_DRN_PAGE_NUM"
    }

    /**
     *  DRN Container向DRN Business分发具体的DRN Container事件
     * @param eventName 事件名称
     * @param eventType 事件类型
     * @param data 携带的数据
     */
    fun emitEvent(eventName: String, eventType: EmitEventType, data: JSONObject?) {
        // The default drops the event, so the business side receives nothing unless this is
        // overridden.
        Logger.log("publishEvent() default impl...")
    }

    /**
     *  DRN Business给到DRN Container的Delegate
     */
    fun getDRNDelegate(): DRNDelegate?

    /**
     *  设置DRN Business给到DRN Container的Delegate
     */
    fun setDRNDelegate(delegate: DRNDelegate)

    /**
     *  DRN Business给到DRN Container，默认的DRN Container Delegate
     */
    @get:Deprecated("Use getDRNDelegate() instead.")
    val delegate: DRNBusinessDelegate?
        get() = getDRNDelegate() as? DRNBusinessDelegate

    /**
     * Kept for callers that still pass a DRNBusinessDelegate; the stored value is the same one
     * setDRNDelegate keeps.
     */
    @Deprecated("Use setDRNDelegate(delegate: DRNDelegate) instead.", ReplaceWith("com.didi.drn.business.delegate.DRNDelegate"))
    fun setDelegate(delegate: DRNBusinessDelegate) {
        // This only forwards, so the delegate getter later returns null if the stored delegate is
        // a DRNDelegate that is not a DRNBusinessDelegate.
        setDRNDelegate(delegate)
    }

    /**
     *  用以异常情况下的弹窗等交互事件
     */
    @Throws(JSONException::class)
    fun handleException(
        result: DRNLoadResult,
        delegate: ErrorViewDelegate?
    ) {
        // The default shows no error UI and never throws, so without an override failures are only
        // logged.
        Logger.log("handleException default impl...")
    }

    /**
     * 强制更新
     */
    fun enforceUpgrade() {
        // The default only logs; no upgrade happens unless this is overridden.
        Logger.log("enforceUpgrade default impl...")
    }

    /**
     * 重新加载RN Surface
     *
     */
    fun getReloadState(): Boolean {
        Logger.log("getReloadState default impl...")
        // false means no reload is pending, so the default container never asks for its
        // surfaces to be rebuilt.
        return false
    }

    /**
     * As delegate to publish RN Engine's status to container
     *
     * @param state: "onCreate", "onStart", "onResume", "onHostPause", "onHostDestroy"
     */
    fun onEngineState(state: String) {
        // The state is only logged here; the default neither stores it nor updates curEngineState.
        Logger.log("onEngineState default impl...")
    }

    /**
     * 获取当前RN引擎状态，默认返回EMPTY
     */
    fun getCurEngineState(): String {
        Logger.log("getCurEngineState default impl...")
        // "EMPTY" is not one of the states listed for onEngineState, so it can tell "never
        // reported" apart from a real engine state.
        return "EMPTY"
    }

    /**
     * 构建完毕后，认定RN Container可以正常显示（Container本身check）
     */
    @Throws(JSONException::class)
    fun onRenderSuccess(tabletRender: Int) {
        // The default only logs; tabletRender is ignored.
        Logger.log("onRenderSuccess default impl...")
    }

    /**
     * 关闭View，当App destroy的时候，DRN也要被关闭。
     */
    fun onEngineRemoved(delegate: ErrorViewDelegate?) {
        // The default only logs; delegate is ignored and no view is closed.
        Logger.log("onEngineRemoved default impl...")
    }

    /**
     * Records a performance event.
     *
     * @param eventName : the name of performance record
     * @param ts        : the timestamp of performance record
     * @param source    : the source of performance record
     * @param type      : the type of performance record
     * @param attrs     : extra attributes of performance record
     */
    fun putPerformanceEvent(
        eventName: String, ts: Long, source: String,
        type: String, attrs: String?
    ) {
        // attrs may be null; the string template then prints "null" rather than failing.
        Logger.log("putPerformanceEvent default impl...,with: eventName = $eventName, ts = $ts,source = $source,type = $type,attrs = $attrs")
    }

    /**
     *  Obtains performance data for the given traceId.
     *
     */
    @Throws(JSONException::class)
    fun getPerformanceEvent(traceId: String): JSONObject {
        Logger.log("getPerformanceEvent() default impl...: traceId = $traceId")
        // A fresh empty object is returned on each call, and this default never throws despite the
        // declared JSONException.
        return JSONObject()
    }

    /**
     *  获取具体的已经计算好的性能耗时
     *
     * @param item 性能项（requestTime、requestFinishTime）
     * @param ts 性能项对应的时间戳
     * @return 性能项对应的性能已耗时
     */
    fun onPerformanceItem(item: String, ts: Long): Map<String, Long> {
        Logger.log("onPerformanceItem default impl...,with: item = $item, time = $ts")
        // The default yields no items. An implementation that returns a LinkedHashMap keeps the
        // items in insertion order.
        return LinkedHashMap<String, Long>()
    }

    /**
     * getFTraceId
     */
    fun getFTraceId(): String {
        Logger.log("getFTraceId() default impl...")
        // The default is a non-null empty string, while getDRNTraceId defaults to null, so
        // callers check the two differently.
        return ""
    }

    /**
     * getDRNTraceId
     */
    fun getDRNTraceId(): String? {
        Logger.log("getDRNTraceId() default impl...")
        // The default has no DRN trace id, so callers must handle null.
        return null
    }

    /**
     * Container will be invoke when the app is launching or enter foreground
     */
    fun onAppShow() {
        // The default only logs.
        Logger.log("onAppShow() default impl...")
    }

    /**
     * Container will be invoke when the app is backgrounding
     */
    fun onAppHide() {
        // The default only logs.
        Logger.log("onAppHide() default impl...")
    }

    /**
     * Prepare a Fabric surface without starting its lifecycle so callers can configure it first.
     *
     * Default implementation delegates to [createSurface] and keeps equivalent behavior. Implementations
     * that can split prepare/start should override this method.
     * Parent 只生成一次，prepareSurface -> attach -> startPreparedSurface
     *
     * @param context       Context used to create the surface
     * @param parent        Parent container where the surface will live
     * @param moduleName    RN module name to render
     * @param initialProps  Initial props for the surface
     * @param loadGeneration Container load generation
     */
    fun prepareSurface(
        context: Context, parent: ViewGroup, moduleName: String,
        initialProps: WritableNativeMap?, loadGeneration: Long
    ): ReactSurface? {
        // With the defaults the surface returned here is whatever the WritableNativeMap overload
        // of createSurface builds, and startPreparedSurface only logs. So any start work must
        // already happen in createSurface. An override of this method that splits prepare from
        // start must also override startPreparedSurface, or the surface is never started.
        // loadGeneration is a Long while currentLoadGeneration and bumpLoadGeneration use Int, so
        // callers widen the value.
        return createSurface(context, parent, moduleName, initialProps, loadGeneration)
    }

    /**
     * Start a prepared Fabric surface. Implementations should perform the post-attach start phase here.
     */
    fun startPreparedSurface() {
        // The default only logs; see prepareSurface for when this must be overridden.
        Logger.log("startPreparedSurface default impl...")
    }

    /**
     *  创建具体的RN Surface
     */
    fun createSurface(
        context: Context, parent: ViewGroup, moduleName: String,
        initialProps: WritableNativeMap?, loadGeneration: Long
    ): ReactSurface? {
        // The default builds nothing, so callers must handle a null surface. A call that passes a
        // bare null for initialProps is ambiguous between this overload and the Bundle one, so the
        // argument needs an explicit type.
        return null
    }

    /**
     * Creates a ReactNativeSurface used to render and interact with the root React View.
     *
     * @param context     Context from the current Activity. We use the Activity context so that components
     * have access to the current Activity
     * @param parent      Parent container for the Surface, where it will be added when it is ready to be
     * displayed.
     * RN will also use the process context associated with this view, so that it can get
     * notified about configuration changes.
     * @param moduleName  Module Name for the Surface (commonly referred to as the "AppKey") or entry
     * point for the library.
     * @param initialProps Initial props to be used after the Surface is attached to the ViewTree (it will
     * actually call start)
     * @param loadGeneration Container load generation
     * @return ReactSurface that implements the ReactNativeSurface API.
     */
    fun createSurface(
        context: Context, parent: ViewGroup, moduleName: String,
        initialProps: Bundle?, loadGeneration: Long
    ): ReactSurface? {
        // This is the Bundle-props variant; like the other overload its default returns null.
        return null
    }
}
