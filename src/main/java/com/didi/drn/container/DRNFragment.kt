/*
 * Hosts a DRNView as an AndroidX Fragment page, taking the view either from a constructor or by
 * rendering it from a DRNInstanceConfig and a delegate class name carried in the fragment
 * arguments. onCreate reads the config, resolves the delegate and builds the initial properties,
 * and onCreateView renders the view through DRNInstance or falls back to an empty DRNView while
 * reporting a fatal exception. Lifecycle, back-key, activity-result and permission events are
 * forwarded to the view, its ReactHost and the delegate. A view-stack mode set by preRouter is
 * used once by the next onPause or onResume, and keyboard-avoidance settings drive a layout helper
 * that is created lazily after a view post and detached on destroy.
 */
package com.didi.drn.container

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.didi.drn.DRNEngine
import com.didi.drn.DRNInstance
import com.didi.drn.api.DRNFunction
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.api.core.IDRNFragmentExtListener
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNDelegateManager
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.EmitEventType
import com.didi.drn.exception.DRNExceptionUtils
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.exception.type.DRNJavaFatalException
import com.didi.drn.util.Const
import com.didi.drn.util.GlobalLayoutUtils
import com.didi.drn.util.GlobalLayoutUtilsV2
import com.didi.drn.util.IWindowConfigAssistant
import com.didi.drn.util.Logger
import com.didi.drn.util.Utils
import com.didi.drouter.annotation.Router
import com.facebook.drn.api.ErrorViewDelegate
import com.facebook.react.ReactHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.interfaces.fabric.ReactSurface
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

@Router(scheme = "drn", host = "router", path = "/page/fragment")
@Keep
open class DRNFragment constructor() : Fragment(), DRNContainer, IDRNFragmentExtListener, KeyEvent.Callback {

    private val TAG = "DRNFragment"

    /**
     * Builds the fragment around a view that already exists. onCreate then skips argument parsing
     * because mDRNView is non-null, and onCreateView returns this view unchanged because
     * mDRNInstanceConfig stays null.
     */
    constructor(mDRNView: DRNView) : this() {
        this.mDRNView = mDRNView
        this.mDRNContainerDelegate = mDRNView.getDRNDelegate()
    }

    /**
     * Same as the view-only constructor, with the avoidance flag preset. onResume reads that flag
     * to turn keyboard avoidance on.
     */
    constructor(mDRNView: DRNView, isKeyboardAvoiding: Boolean) : this() {
        this.mDRNView = mDRNView
        this.isKeyboardAvoiding.set(isKeyboardAvoiding)
        this.mDRNContainerDelegate = mDRNView.getDRNDelegate()
    }

    /**
     * Also presets the layout mode, which createGlobalLayoutConfig uses to choose the helper
     * class.
     */
    constructor(mDRNView: DRNView, isKeyboardAvoiding: Boolean, globalLayoutMode: Int) : this() {
        this.mDRNView = mDRNView
        this.mGlobalLayoutMode.set(globalLayoutMode)
        this.isKeyboardAvoiding.set(isKeyboardAvoiding)
        this.mDRNContainerDelegate = mDRNView.getDRNDelegate()
    }

    /**
     * Filled only from the "DRN_INSTANCE_CONFIG" argument. When a view is passed to a constructor
     * it stays null, so no render trace is written on back press.
     */
    private var mDRNInstanceConfig: DRNInstanceConfig? = null

    /** The config this page was opened with (null until onCreate has read the arguments). */
    val drnInstanceConfig: DRNInstanceConfig?
        get() = mDRNInstanceConfig

    private var mDRNView: DRNView? = null

    /**
     * Desired keyboard-avoidance state. onResume re-applies it on every resume, and
     * setKeyboardAvoiding replaces it.
     */
    private val isKeyboardAvoiding = AtomicBoolean(false)
    
    /**
     * Created at most once, by createGlobalLayoutConfig, and only while it is still null.
     * Detaching it does not clear the field.
     */
    private var mGlobalLayoutUtils: IWindowConfigAssistant? = null
    
    /**
     * A value of 1 selects GlobalLayoutUtils and 2 selects GlobalLayoutUtilsV2. Any other value
     * falls back to the V1 class.
     */
    private var mGlobalLayoutMode = AtomicInteger(1)

    /**
     * Business delegate that receives onCreate, activity results and permission results. It also
     * supplies extra initial properties.
     */
    private var mDRNContainerDelegate: DRNDelegate? = null

    /*View prerouter*/
    private var mViewStackMode = 0
    /**
     * Tells the view whether this page is entering (true) or leaving (false) the top of the stack.
     * It is sent only while mViewStackMode is the stack mode.
     */
    private var mIsViewStackTop = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("DRN SDK init state:${DRNEngine.isInitialized()}")
        // Argument parsing runs only when no view was given to a constructor.
        if (mDRNView == null) {
            // Works on a copy of the arguments, so the removals further down affect only this
            // copy. The initial properties built from it therefore leave out the config and
            // delegate entries.
            val arguments = arguments?.let { Bundle(it) }
            mDRNInstanceConfig = (arguments?.getSerializable("DRN_INSTANCE_CONFIG") as? DRNInstanceConfig)
            arguments?.getString("DRN_CONTAINER_DELEGATE")?.let { drnDelegateName ->
                if(drnDelegateName.isNotEmpty()) {
                    // The delegate is looked up by name in DRNDelegateManager first. Reflection is
                    // tried only when the registry returns null.
                    mDRNContainerDelegate = DRNDelegateManager.INSTANCE.getDelegate(drnDelegateName)
                    if(mDRNContainerDelegate == null){
                        try {
                            val clazz = Class.forName(drnDelegateName)
                            // The class is instantiated through its no-argument constructor, and
                            // only if it implements DRNDelegate. Any other class leaves the
                            // delegate null.
                            if(DRNDelegate::class.java.isAssignableFrom(clazz)) mDRNContainerDelegate = clazz.getDeclaredConstructor().newInstance() as DRNDelegate
                        } catch (e: Exception) {
                            Logger.log("DRNContainerDelegate auto newInstance is error, msg is " + e.message)
                            e.printStackTrace()
                        }
                    }
                    mDRNContainerDelegate?.apply{
                        Logger.log("DRNContainerDelegate get and begin init")
                        // The delegate receives an empty JSONObject as its arguments, then the
                        // saved state, before any view exists.
                        fetchArguments(JSONObject())
                        onCreate(savedInstanceState)
                    }
                }
            }
            // Values from the config override any keyboard flag or layout mode that a constructor
            // set.
            mDRNInstanceConfig?.apply {
                // 移除bundle参数
                arguments?.remove("DRN_INSTANCE_CONFIG")
                arguments?.remove("DRN_CONTAINER_DELEGATE")
                isKeyboardAvoiding.set(mIsKeyboardAvoiding)
                mGlobalLayoutMode.set(mIsKeyboardAvoidingMode)
                try {
                    // 引擎已初始化时才设置initialProperties
                    if (DRNEngine.isInitialized()) {
                        var bundle = arguments
                        // The argument copy is converted to a React map. The delegate's map is
                        // merged in only when both maps are WritableNativeMap. Otherwise the
                        // delegate's properties are dropped, and a conversion that is not native
                        // leaves initialProperties null.
                        var widebundle = Arguments.fromBundle(bundle)
                        var writableNativeMap: WritableNativeMap? = null
                        if (widebundle is WritableNativeMap) {
                            writableNativeMap = widebundle
                        }
                        mDRNContainerDelegate?.fetchInitialProperties()?.let {
                            if (it is WritableNativeMap && writableNativeMap != null) {
                                writableNativeMap.merge(it)
                            }
                        }
                        // Inside apply, this is the config, so the merged map is stored on the
                        // config that renderView later receives.
                        this.initialProperties = writableNativeMap
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.log("DRNFragment initialProperties init failed")
                }
            } ?: run {
                ExceptionDistributionCenter.dispatch(
                    ExceptionRequest(
                        DRNJavaFatalException("DRNInstanceConfig is null", "DRN引擎错误（DRN实例配置为空）"),
                        this,
                        extra = DRNExceptionUtils.offerExtra(true, "DRNFragment onCreate,DRNInstanceConfig is null")
                ))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.context?.apply {
            mDRNInstanceConfig?.let {
                if (DRNEngine.isInitialized()) {
                    // Renders through the engine only when a config exists and the engine is
                    // initialized. Otherwise mDRNView keeps the constructor's view or stays null.
                    mDRNView = DRNInstance.renderView(this, it, ContainerType.Page, null, mDRNContainerDelegate)
                }
            }
            if(mDRNView == null){
                // The fallback is an empty DRNView with an InternalDRNContainerDelegate built from
                // null. It lets onCreateView still return a view, and a fatal exception is
                // dispatched alongside it.
                mDRNView = DRNView(this, ContainerType.Page,InternalDRNContainerDelegate(null))
                ExceptionDistributionCenter.dispatch(
                    ExceptionRequest(
                        DRNJavaFatalException("DRNView is null", "DRN引擎错误（DRN获取DRNView为空）"),
                        this@DRNFragment,
                        extra = DRNExceptionUtils.offerExtra(true, "DRNFragment onCreateView ,DRNView is null")
                ))
            }
        }
        // Whichever view is used is made to fill its parent and gets a fixed background color.
        mDRNView?.let { view ->
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.setBackgroundColor(Color.parseColor("#f3f4f5"))
        }
        return mDRNView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment callback and the DRNContainer onDestroy(activity) share one cleanup path.
        onDestroy(activity)
    }

    /**
     * Cleanup order: hide the soft keyboard, detach the layout helper, then destroy the view. The
     * stored avoidance flag is left as it is.
     */
    override fun onDestroy(activity: Activity?) {
        Logger.logTagged(TAG, "DRNFragment onDestroy $this")
        activity?.let { hideKeyboard(it) }
        setKeyboardAvoidingInner(false)
        mDRNView?.onDestroy(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun acquirePageInfo(): JSONObject {
        // Returns an empty JSONObject when no view exists.
        return mDRNView?.acquirePageInfo() ?: JSONObject()
    }

    override fun addLocalEvent(event: String, function: DRNFunction) {
        mDRNView?.addLocalEvent(event, function)
    }

    override fun attachReactNative(reactHost: ReactHost) {
        mDRNView?.attachReactNative(reactHost)
    }

    override fun callJSFunction(eventName: String, args: JSONObject) {
        mDRNView?.callJSFunction(eventName, args)
    }

    override fun fetchArguments(drnInstanceInfo: DRNInstanceInfo, paramJsonObject: JSONObject?) {
        mDRNView?.fetchArguments(drnInstanceInfo, paramJsonObject)
    }

    /**
     * DRN Common
     */
    override fun onPause() {
        super.onPause()
        onPause(activity)
    }

    @Throws(JSONException::class)
    override fun handleException(result: DRNLoadResult, errorViewDelegate: ErrorViewDelegate?) {
        mDRNView?.handleException(result, errorViewDelegate)
    }

    /**
     * The result goes to the ReactHost only while an activity is attached and a host exists. The
     * delegate always receives it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("DRNFragment onActivityResult :activity=$activity,resultCode=$resultCode,data=$data")
        activity?.let {
            getReactHost()?.onActivityResult(it, requestCode, resultCode, data)
        }
        mDRNContainerDelegate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAppHide() {
        super.onAppHide()
        mDRNView?.onAppHide()
    }

    override fun onAppShow() {
        super.onAppShow()
        mDRNView?.onAppShow()
    }

    /**
     * A FragLifecycleCallbacksHolder ViewModel scoped to the activity holds a flag, so the
     * callbacks are registered once per activity no matter how many of these fragments attach. The
     * true argument also covers nested fragments. Any failure, such as having no activity, is
     * swallowed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 每个Activity只注册一次Fragment生命周期回调
        try {
            val act = requireActivity()
            val fragmentManager = act.supportFragmentManager
            val holder = ViewModelProvider(act).get(FragLifecycleCallbacksHolder::class.java)
            if (!holder.showing) {
                fragmentManager.registerFragmentLifecycleCallbacks(holder.callbacks, true)
                holder.showing = true
                Logger.logTagged("FragCallbacks", "FragmentLifecycleCallbacks register suc , activity:$act")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning to this page is recorded in the trace and then handled as a resume.
     */
    override fun onBack() {
        Logger.log("DRNFragment onBack $this")
        DRNEngine.trace.recordEvent(
            "tech_drn_personal_diagnosis_drn",
            mapOf<String, Any>("event_name" to "DRN页面onBack", "bundle_name" to (mDRNInstanceConfig?.mBundleName ?: ""), "module_name" to (mDRNInstanceConfig?.moduleName ?: "")))
        onResume(activity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Handles back. In reload or error state it returns false at once, so neither JS nor the
     * ReactHost sees the key. A missing view also counts as error state.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val containerState = getContainerState()
        if(containerState == DRNContainer.RN_CONTAINER_STATE_RELOAD || containerState == DRNContainer.RN_CONTAINER_STATE_ERROR) return false
        var disableSwipeBack = arguments?.getBoolean("DRN_DISABLE_SWIPE_BACK")
        // A page number of -1 means the argument was absent.
        var drnPageNum = arguments?.getInt("DRN_DRN_PAGE_NUM",-1)
        Logger.log("DRNFragment onKeyUp $disableSwipeBack")
        // Example: with swipe-back disabled and page number 3 or -1, JS receives "drnRouter:pop"
        // and the method returns true. With page number 0 or 1 the flag is cleared, no pop is sent
        // and the method returns false.
        if (disableSwipeBack == true) {
            val paramJsonObject = JSONObject()
            paramJsonObject.put("moduleName",mDRNInstanceConfig?.moduleName)
            paramJsonObject.put("animated",true)
            paramJsonObject.put("supportBackPressed",true)
            if (drnPageNum != null && drnPageNum in 0..1) {
                disableSwipeBack = false
                Logger.log("DRNFragment onKeyUp set disableSwipeBack = $disableSwipeBack")
            }else{
                Logger.log("DRNFragment onKeyUp drnRouter:pop, paramJsonObject = $paramJsonObject")
                mDRNView?.callJSFunction("drnRouter:pop", paramJsonObject)
            }
        }
        // Once the state check passes, the ReactHost's onBackPressed always runs. Its result is
        // only logged and traced; the method returns the swipe-back flag instead.
        val onBackPressedResult = getReactHost()?.onBackPressed()
        DRNEngine.trace.recordEvent(
            "tech_drn_personal_diagnosis_drn",
            mapOf<String, Any>(
                "event_name" to "DRN页面BackPressed",
                "bundle_name" to (mDRNInstanceConfig?.mBundleName ?: ""),
                "module_name" to (mDRNInstanceConfig?.moduleName ?: ""),
                "extra" to "onBackPressedResult:$onBackPressedResult"))
        Logger.log("DRNFragment onKeyUp onBackPressedResult = $onBackPressedResult")
        val superRet = disableSwipeBack == true
        mDRNInstanceConfig?.let {
            // The render trace records the returned value, and only when a config exists.
            mDRNView?.drnRenderTrace("DRN_PAGE_BACK_PRESSED",null,null, it.mBundleName,it.moduleName,it.mIsLocalBundle, Utils.tracePageInfoJSON(0,0,null,null,null,superRet))
        }
        return superRet
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onKeyMultiple(keyCode: Int, count: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Leaving the page is recorded in the trace and then handled as a pause.
     */
    override fun onLeave() {
        Logger.log("DRNFragment onLeave $this")

        DRNEngine.trace.recordEvent(
            "tech_drn_personal_diagnosis_drn",
            mapOf<String, Any>("event_name" to "DRN页面onLeave", "bundle_name" to (mDRNInstanceConfig?.mBundleName ?: ""), "module_name" to (mDRNInstanceConfig?.moduleName ?: "")))
        onPause(activity)

    }

    /**
     * The view-stack mode reaches the view before its onPause. The top flag is sent after it, and
     * the mode is then reset so the preRouter marking applies to a single transition.
     */
    override fun onPause(activity: Activity?) {
        Logger.log("DRNFragment onPause $this")
        activity?.let { hideKeyboard(it) }
        mDRNView?.setViewStackMode(mViewStackMode)
        mDRNView?.onPause(activity)
        if( mViewStackMode == Const.CONST_VIEW_STACK_MODE_IS_STACK){
            mDRNView?.setIsTopViewStack(mIsViewStackTop)
            mViewStackMode =Const.CONST_VIEW_STACK_MODE_IS_FRONT_AND_BACKGROUND
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mDRNContainerDelegate?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        onResume(activity)
    }

    /**
     * Unlike onPause, the top flag is sent before the view's onResume. The mode is reset
     * afterwards.
     */
    override fun onResume(activity: Activity?) {
        Logger.log("DRNFragment onResume $this")
        mDRNView?.setViewStackMode(mViewStackMode)
        if( mViewStackMode == Const.CONST_VIEW_STACK_MODE_IS_STACK){
            mDRNView?.setIsTopViewStack(mIsViewStackTop)
        }
        mDRNView?.onResume(activity)
        if( mViewStackMode == Const.CONST_VIEW_STACK_MODE_IS_STACK){
            mViewStackMode =Const.CONST_VIEW_STACK_MODE_IS_FRONT_AND_BACKGROUND
        }

        try {
            // Keyboard avoidance is re-applied on every resume while the flag is set. The work is
            // posted to the view, and the helper is not re-applied if it is already enabled.
            if(isKeyboardAvoiding.get()){
                setKeyboardAvoidingInner(isKeyboardAvoiding.get())
                Logger.log("DRNFragment isKeyboardAvoiding ...")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Marks the next onPause or onResume as a stack transition. isEnter decides whether the view
     * is told it is on top.
     */
    override fun preRouter(isEnter: Boolean) {
        mViewStackMode = Const.CONST_VIEW_STACK_MODE_IS_STACK
        if(isEnter){
            Logger.log("DRNFragment preRouter enter")
            mIsViewStackTop = true
        }else{
            Logger.log("DRNFragment preRouter leave")
            mIsViewStackTop = false
        }
    }

    /**
     * This and the other overrides that only call super keep the DRNContainer default behaviour.
     */
    override fun prepareSurface(context: Context, parent: ViewGroup, initialUITemplate: String, initialProperties: WritableNativeMap?, instanceKey: Long): ReactSurface? {
        return super.prepareSurface(context, parent, initialUITemplate, initialProperties, instanceKey)
    }

    override fun reload(context: Context, reason: String): Boolean {
        // Returns false when there is no view to reload.
        return mDRNView?.reload(context, reason)?:false
    }

    /**
     * The delegate is stored here for lifecycle forwarding and also given to the view.
     * getDRNDelegate reads it back from the view, not from this field.
     */
    override fun setDRNDelegate(delegate: DRNDelegate) {
        this.mDRNContainerDelegate = delegate
        mDRNView?.setDRNDelegate(delegate)
    }

    @Deprecated(
        message = "Use setDRNDelegate(delegate: DRNDelegate) instead.",
        replaceWith = ReplaceWith(
            expression = "com.didi.drn.business.delegate.DRNDelegate"
    ))
    override fun setDelegate(drnContainerDelegate: DRNBusinessDelegate) {
        super.setDelegate(drnContainerDelegate)
    }
    
    /**
     * Runs only while no helper exists and an activity is attached. Modes 1 and 2 also write their
     * number into the fragment's arguments under "keyboard_config_version_arg". The fallback
     * branch writes nothing there.
     */
    private fun createGlobalLayoutConfig() {
        if (mGlobalLayoutUtils == null && activity != null) {
            val version = mGlobalLayoutMode.get()
            when (version) {
                1 -> {
                    mGlobalLayoutUtils = GlobalLayoutUtils(requireActivity())
                    Logger.logTagged("GlobalLayoutConfig", "V1 模式已启用")
                    arguments?.putInt("keyboard_config_version_arg", 1)
                }
                2 -> {
                    mGlobalLayoutUtils = GlobalLayoutUtilsV2(requireActivity())
                    Logger.logTagged("GlobalLayoutConfig", "V2 模式已启用")
                    arguments?.putInt("keyboard_config_version_arg", 2)
                }
                else -> {
                    Logger.logTagged("GlobalLayoutConfig", "警告：未识别的布局模式 ($mGlobalLayoutMode)，使用默认模式")
                    mGlobalLayoutUtils = GlobalLayoutUtils(requireActivity())
                }
            }
        } else {
            Logger.logTagged("GlobalLayoutConfig", "跳过创建：实例已存在或 Activity 为空")
        }
    }

    private fun detachKeyBoardAvoiding() {
        try {
            mGlobalLayoutUtils?.detach()
            Logger.log("DRNFragment isKeyboardAvoiding detach ...")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a view that currently has focus holds a window token to close the soft keyboard from.
     * Failures are swallowed.
     */
    private fun hideKeyboard(activity: Activity) {
        try {
            val currentFocus = activity.currentFocus
            if (currentFocus != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setKeyboardAvoidingInner(isKeyboardAvoiding: Boolean) {
        if (isKeyboardAvoiding) {
            // Enabling is posted to the view's queue so it runs after the current layout pass.
            // With no view, nothing happens and no helper is created.
            view?.post {
                createGlobalLayoutConfig()
                mGlobalLayoutUtils?.let {
                    // Checking isConfigEnabled first keeps a resume from applying the config
                    // twice.
                    if (!it.isConfigEnabled()) {
                        it.applyConfig()
                        Logger.log("DRNFragment setKeyboardAvoiding enabled ...")
                    }
                }
            }
        } else {
            // Disabling detaches at once and does not wait for a view post.
            detachKeyBoardAvoiding()
            Logger.log("DRNFragment setKeyboardAvoiding disabled ...")
        }
    }

    /**
     * An active avoidance is detached first, then the new mode and flag are stored and applied.
     * Example: calling (false, 2) while avoidance is on detaches the helper, stores mode 2 and
     * leaves avoidance off.
     */
    fun setKeyboardAvoiding(isKeyboardAvoiding: Boolean, globalLayoutMode: Int) {
        // 如果已经处于避让中，先重置
        if (this.isKeyboardAvoiding.get()) setKeyboardAvoidingInner(false)
        mGlobalLayoutMode.set(globalLayoutMode)
        this.isKeyboardAvoiding.set(isKeyboardAvoiding)
        setKeyboardAvoidingInner(isKeyboardAvoiding)
    }

    override fun getBundleConfig(): JSONObject {
        return super.getBundleConfig()
    }

    override fun getContainerState(): Int {
        // With no view this reports error state, which makes onKeyUp return false.
        return mDRNView?.getContainerState() ?: DRNContainer.RN_CONTAINER_STATE_ERROR
    }

    override fun getCurEngineState(): String {
        return super.getCurEngineState()
    }

    override fun getCurrentContext(): Context? {
        return super.getCurrentContext()
    }

    override fun getCurrentLoadGeneration(): Int {
        return super.getCurrentLoadGeneration()
    }

    override fun getDRNDelegate(): DRNDelegate? {
        // Returns null when there is no view.
        return mDRNView?.getDRNDelegate()
    }

    fun getDRNInstanceConfig(): DRNInstanceConfig? {
        return mDRNInstanceConfig
    }


    /**
     * Delegates to the DRNContainer default implementation.
     */
    override fun bumpLoadGeneration(): Int {
        return super.bumpLoadGeneration()
    }

    /**
     * Surface creation is left to the DRNContainer default, with nothing added here.
     */
    override fun createSurface(
        context: Context,
        parent: ViewGroup,
        initialUITemplate: String,
        initialProperties: Bundle?,
        instanceKey: Long
    ): ReactSurface? {
        return super.createSurface(context, parent, initialUITemplate, initialProperties, instanceKey)
    }

    /**
     * Events go through the DRNContainer default, not through mDRNView.
     */
    override fun emitEvent(eventName: String, eventType: EmitEventType, paramJsonObject: JSONObject?) {
        super.emitEvent(eventName, eventType, paramJsonObject)
    }

    override fun enforceUpgrade() {
        super.enforceUpgrade()
    }

    override fun getDRNTraceId(): String? {
        return super.getDRNTraceId()
    }

    override fun getFTraceId(): String {
        return super.getFTraceId()
    }

    override fun getPerformanceEvent(traceId: String): JSONObject {
        return super.getPerformanceEvent(traceId)
    }

    override fun getReactHost(): ReactHost? {
        // A null host means back presses and activity results are not forwarded to React.
        return mDRNView?.getReactHost()
    }

    override fun getReloadState(): Boolean {
        return super.getReloadState()
    }

    override fun onEngineRemoved(errorViewDelegate: ErrorViewDelegate?) {
        super.onEngineRemoved(errorViewDelegate)
    }

    override fun onEngineState(state: String) {
        super.onEngineState(state)
    }

    override fun onPerformanceItem(traceId: String, costTime: Long): Map<String, Long> {
        return super.onPerformanceItem(traceId, costTime)
    }

    override fun onRenderSuccess(paintTime: Int) {
        super.onRenderSuccess(paintTime)
    }

    override fun putPerformanceEvent(traceId: String, costTime: Long, key: String, value: String, extraJsonString: String?) {
        super.putPerformanceEvent(traceId, costTime, key, value, extraJsonString)
    }

    override fun showErrorView(errorViewDelegate: ErrorViewDelegate) {
        // Without a view, a new DRNView is built only to show the error. It is not stored in
        // mDRNView, and nothing happens when the context is also null.
        mDRNView?.let {
            it.showErrorView(errorViewDelegate)
        }?:run {
            this.context?.apply {
                val mErrorInnerDRNView = DRNView(this, ContainerType.Page,InternalDRNContainerDelegate(null))
                mErrorInnerDRNView.showErrorView(errorViewDelegate)
            }
        }
    }

    /**
     * Starting a prepared surface is left to the DRNContainer default.
     */
    override fun startPreparedSurface() {
        super.startPreparedSurface()
    }
}
