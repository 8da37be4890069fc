package com.didiglobal.express.driver.v2.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drn.container.DRNView
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import com.didi.hummerx.comp.lib.baidu.location.LocationService
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.baidumap.fragment.BNProNaviRouteCallbacks
import com.didiglobal.express.driver.baidumap.util.BackToNaviMonitor
import com.didiglobal.express.driver.baidumap.util.ProNaviRouteSyncHelper
import com.didiglobal.express.driver.dokit.DevModeKit
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.event.ApiLoginProcessEvent
import com.didiglobal.express.driver.event.MainTab
import com.didiglobal.express.driver.event.OrderTabKey
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.framework.MasCurrentPageProvider
import com.didiglobal.express.driver.launch.InitNaviSDK
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.manager.DriverStateManager
import com.didiglobal.express.driver.manager.OrderManager
import com.didiglobal.express.driver.service.ExternalMessageTool
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.DevInfoView
import com.didiglobal.express.driver.ui.base.BaseActivity
import com.didiglobal.express.driver.utils.ChituJumpUtils
import com.didiglobal.express.driver.utils.ExitAppUtil
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil
import com.didiglobal.express.driver.utils.ScreenUtils
import com.didiglobal.express.driver.utils.UpgradeSDKUtil
import com.didiglobal.express.driver.v2.baidumap.BaiduProNaviFragmentV2
import com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2
import com.didiglobal.express.driver.v2.qrscanner.H5QrScannerFragmentV2
import com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2
import com.didiglobal.express.driver.v2.router.EDMainRouter
import com.didiglobal.express.driver.v2.router.EDV2Switch
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class EDMainActivity : BaseActivity(), BNProNaviRouteCallbacks, MasCurrentPageProvider {
    private val logTag = "EDV2Route"
    /**
     * Holds the route-upload state: isRouteValid reports its isUploadSuccess, and onRouteChanged
     * and onRouteEvent upload through it.
     */
    private val routeSyncHelper = ProNaviRouteSyncHelper()
    /**
     * A fresh id is generated for each instance, but onCreate overwrites it from saved state so
     * that the fragments the FragmentManager restores find a container view with the same id as
     * before recreation.
     */
    private var containerId = View.generateViewId()
    private var containerLayout: FrameLayout? = null
    /**
     * True in normal mode. applyInsetPadding reserves the status-bar height as top padding only
     * while this is set.
     */
    private var insetsEnabled = false
    /**
     * Module names whose pages get bottom padding that follows the keyboard. It is empty until
     * setupInsetListener fills it, so until then no page gets bottom padding.
     */
    private var keyboardInsetPages = emptySet<String>()
    /**
     * The last fragment passed to setImmersiveFragment. isActiveFragment treats it as the owner of
     * the window mode and falls back to the top visible fragment while it is null.
     */
    private var immersiveFragment: Fragment? = null
    /**
     * Route URI of the page the host treats as current. Commit callbacks update it, and it is
     * saved and restored with the instance state. It stays empty until the first commit, so
     * popCurrentPage treats an empty route as "not on the main page".
     */
    private var currentRoute: String = ""
    private var devInfoView: DevInfoView? = null
    /**
     * FIFO of waiting result callbacks. Each successful pop that reveals an earlier page removes
     * the oldest callback and runs it once.
     */
    private val pageResultCallbacks = ArrayDeque<(JSONObject?) -> Unit>()
    /**
     * The result from setPageResult. invokePageResultCallback hands it to the next callback and
     * clears it. If it is still set when the activity finishes, finish turns it into the activity
     * result.
     */
    private var pageResult: JSONObject? = null
    /**
     * Set from the start of asynchronous main-page creation until the router callback finishes or
     * the router call throws. While it is set, a second main-page navigation returns true without
     * creating another main page.
     */
    private var mainPageCreationPending = false
    /**
     * Copy of the previous configuration, so onConfigurationChanged can list which fields changed.
     */
    private var lastConfiguration: android.content.res.Configuration? = null
    /**
     * Built lazily on the first back press at the main page, by which time the activity has a
     * context and resources for applicationContext and getString. It receives a toast text for the
     * first hit and an action that moves the whole task to the background instead of finishing.
     * The pop paths call reset() whenever back does something else.
     */
    private val moveTaskToBackGate by lazy {
        MainPageMoveTaskToBackGate(
            logTag = logTag,
            toastContext = applicationContext,
            firstHitToastMessage = getString(R.string.ed_main_toast_press_back_again_to_background),
            onConfirmMoveToBack = { moveTaskToBack(true) },
        )
    }

    /**
     * Registered non-recursively in onCreate, so child fragment managers are not reported, and the
     * fm check keeps the handler to this activity's own manager. Only resumed main-tab fragments
     * trigger it. It marks PopToMainPageEventGuard, asks DriverManager to update the location
     * service, and refetches driver data when the status or basic info is missing.
     */
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (fm != supportFragmentManager) return
            if (!f.isMainTabRoute()) return
            PopToMainPageEventGuard.flagRecentMark()
            refreshDriverState()
            recoverDriverInfoIfNeeded("onFragmentResumed")
        }
    }

    companion object {
        /**
         * Bundle keys onSaveInstanceState uses to store the container id and currentRoute for
         * recreation.
         */
        const val containerIdKey = "ed_main_container_id"
        const val currentPageKey = "ed_main_current_page"

        /**
         * Lives in the companion, so the flag is shared by every instance of this activity within
         * the process.
         */
        private var _sdkInitialized = false

        private fun initializeSdks() {
            // Initialization runs once per process. The flag is set before trying and cleared
            // again on failure, so a failed attempt is retried on a later call.
            if (_sdkInitialized) return
            _sdkInitialized = true
            try {
                SDKInitializer.setAgreePrivacy(DriverApplication.getInstance(), true)
                // A throw from initialize or setCoordType is only logged and leaves the flag set,
                // so that part is not retried. Only a throw from setAgreePrivacy or from the
                // navigation SDK's run() clears the flag.
                try {
                    SDKInitializer.initialize(DriverApplication.getInstance())
                    SDKInitializer.setCoordType(CoordType.GCJ02)
                } catch (e: Exception) {
                    LogService.getInstance()
                        .errorWithTag("EDV2Route", Log.getStackTraceString(e))
                }
                // Runs even when map initialization failed above, because the inner catch swallows
                // that exception.
                InitNaviSDK.getInstance().run()
            } catch (e: Exception) {
                _sdkInitialized = false
                LogService.getInstance()
                    .errorWithTag("EDV2Route", Log.getStackTraceString(e))
            }
        }

        /**
         * A null context is ignored. The in-host path is taken only when the context is this
         * activity, it is not destroyed and the DRN switch is on. navigateByRoute returns false
         * only when no route request can be built; asynchronous failures still count as handled.
         * That false result falls back to startActivity, and because of SINGLE_TOP an existing top
         * instance then receives the route through onNewIntent. addToStack is only logged; the
         * real transition comes from getPageTransition.
         */
        @JvmStatic
        fun openPage(context: Context?, pageName: String, bundle: Bundle? = null) {
            context ?: return
            val fromActivity = context is Activity
            LogService.getInstance()
                .infoWithTag(
                    "EDV2Route",
                    "EDMainActivity openPage " +
                        "pageName=$pageName " +
                        "clearTask=false " +
                        "fromActivity=$fromActivity " +
                        "context=${context.javaClass.simpleName} " +
                        "args=${EDMainRouter.summarizeArgs(bundle)}"
                )
            val mainActivity = context as? EDMainActivity
            if (mainActivity != null &&
                !mainActivity.isDestroyed &&
                EDV2Switch.isDrnEnabled()
            ) {
                // Computed only for the log line below: main-page routes are ROOT and every other
                // route is PUSH.
                val addToStack = mainActivity.isPushRoute(pageName)
                val handled = mainActivity.navigateByRoute(pageName, bundle)
                if (handled) {
                    LogService.getInstance()
                        .infoWithTag("EDV2Route", "EDMainActivity openPage handled=inHostNavigate addToBackStack=$addToStack")
                    return
                }
                LogService.getInstance()
                    .warnWithTag(
                        "EDV2Route",
                        "EDMainActivity openPage inHostNavigate failed, fallback startActivity pageName=$pageName"
                    )
            }
            context.startActivity(
                buildIntent(
                    context = context,
                    pageName = pageName,
                    bundle = bundle,
                    clearTask = false,
                    fromActivity = fromActivity
                )
            )
        }

        /**
         * Packs the route and arguments into the extras that dispatchPageFromIntent reads. For
         * example, from a Service with clearTask=false the flags are NEW_TASK|SINGLE_TOP, and from
         * an Activity with clearTask=true they are SINGLE_TOP|NEW_TASK|CLEAR_TASK. Android
         * requires NEW_TASK when an activity is started from a non-activity context.
         */
        @JvmStatic
        fun buildIntent(
            context: Context,
            pageName: String,
            bundle: Bundle? = null,
            clearTask: Boolean = false,
            fromActivity: Boolean = context is Activity
        ): Intent {
            val intent = Intent(context, EDMainActivity::class.java)
            intent.putExtra("extra_page_name", pageName)
            intent.putExtra("extra_page_args", bundle)
            if (!fromActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // SINGLE_TOP routes the intent to onNewIntent when this activity is already on top,
            // instead of stacking a second host.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (clearTask) {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
            LogService.getInstance()
                .infoWithTag(
                    "EDV2Route",
                    "EDMainActivity buildIntent " +
                        "route=$pageName " +
                        "clearTask=$clearTask " +
                        "fromActivity=$fromActivity " +
                        "flags=${intent.flags} " +
                        "context=${context.javaClass.simpleName} " +
                        "args=${EDMainRouter.summarizeArgs(bundle)}"
                )
            return intent
        }

    }

    /**
     * The callback is tied to this activity's lifecycle and is always enabled, so it takes every
     * back press. The branches run in priority order and each one logs who consumed the press.
     */
    private fun registerBackPressHandler() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val current = this@EDMainActivity.findTopVisibleFragment(containerId)
                LogService.getInstance().infoWithTag(
                    logTag,
                    "onBackPressed currentFragment=${current?.javaClass?.simpleName} currentRoute=$currentRoute stack=${
                        (this@EDMainActivity.findFragmentsInContainer(containerId)).describeFragments()
                    }"
                )
                when {
                    // A web page first gets the chance to handle back itself. If handleLeftClick
                    // returns false, the check moves on to the next branch.
                    current is WebViewFragmentV2 && current.handleLeftClick(false) -> {
                        LogService.getInstance().infoWithTag(logTag, "onBackPressed consumedBy=WebViewFragmentV2")
                    }

                    // A DRN page likewise may consume back. A false result leaves the press to the
                    // host.
                    current is EDDRNFragmentV2 && current.handleBackPressed(true) -> {
                        LogService.getInstance().infoWithTag(logTag, "onBackPressed consumedBy=EDDRNFragmentV2")
                    }

                    // The navigation fragment always consumes back here and only refreshes its UI,
                    // so back never pops the navigation page through this handler.
                    current is BaiduProNaviFragmentV2 -> {
                        current.refreshUi()
                        LogService.getInstance().infoWithTag(logTag, "onBackPressed consumedBy=BaiduProNaviFragmentV2")
                    }

                    // Host pop with allowFinish=true: a non-main page with nothing left to pop
                    // finishes the activity, and the main page goes to the move-to-back gate.
                    popCurrentPage(true) -> {
                        LogService.getInstance().infoWithTag(logTag, "onBackPressed consumedBy=host")
                    }

                    else -> {
                        LogService.getInstance().infoWithTag(logTag, "onBackPressed noHandler")
                        // Reached only when popCurrentPage returns false, for example when the top
                        // fragment is not a main tab but currentRoute is a main-page URI.
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Main-page routes open as ROOT and every other route as PUSH.
     */
    private fun navigateByRoute(route: String, bundle: Bundle?, onSuccess: (() -> Unit)? = null): Boolean {
        return navigateWithTransition(route, bundle, getPageTransition(route), onSuccess)
    }

    fun navigateTo(pageName: String, bundle: Bundle?): Boolean {
        return navigateByRoute(pageName, bundle)
    }

    @JvmOverloads
    fun navigateWithBackStack(
        pageName: String,
        bundle: Bundle?,
        addToBackStack: Boolean,
        onSuccess: (() -> Unit)? = null
    ): Boolean {
        return navigateWithTransition(
            pageName,
            bundle,
            if (addToBackStack) PageTransition.PUSH else PageTransition.ROOT,
            onSuccess
        )
    }

    /**
     * Off the main thread it re-posts itself and returns true before knowing the outcome. On the
     * main thread it tries, in order: pop one page; finish the activity when allowed and the top
     * is not a main tab; show or create the main page when currentRoute is not a main page; return
     * false; or hand the press to the move-to-back gate.
     */
    fun popCurrentPage(allowFinishWhenOverRoot: Boolean = false): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val currentFragment = this.findTopVisibleFragment(containerId)
            LogService.getInstance().infoWithTag(
                logTag,
                "popCurrentPage currentRoute=$currentRoute allowFinish=$allowFinishWhenOverRoot stack=${
                    (this.findFragmentsInContainer(containerId)).describeFragments()
                }"
            )
            // Looked up before the pop, while the closing page is still on top. The previous web
            // page reloads only if the pop actually happens, through the lambda.
            val reloadFromNextPageClose = findPreviousWebView(currentFragment)

            // 情况1：栈中已有页面，执行弹出
            if (popSinglePageFragment(containerId, logTag, {
                    reloadFromNextPageClose?.reloadFromNextPageClose()
                }) { routeUri -> currentRoute = routeUri }
            ) {
                // After a successful pop, the route callback has already set currentRoute to the
                // revealed page. The gate is reset and the oldest waiting result callback receives
                // pageResult.
                moveTaskToBackGate.reset()
                LogService.getInstance()
                    .infoWithTag(logTag, "popCurrentPage result=popSingleStackRoute after=${
                        this.findFragmentsInContainer(containerId).describeFragments()
                    }")
                invokePageResultCallback()
                return true
            }

            // 情况1b：当前页不是主页且无可弹出记录时，直接结束 Activity
            if (allowFinishWhenOverRoot && currentFragment != null && !currentFragment.isMainTabRoute()) {
                moveTaskToBackGate.reset()
                LogService.getInstance().infoWithTag(
                    logTag,
                    "popCurrentPage result=finish finishSource=popCurrentPage current=${
                        describeFragment(
                            currentFragment
                        )
                    } stack=${findFragmentsInContainer(containerId).describeFragments()}"
                )
                finish()
                return true
            }

            // 情况2：不是主页但栈里没有页面了，导航到主页
            if (currentRoute != "drn://MainPage" && !EDMainRouter.isMainPageUri(currentRoute)) {
                moveTaskToBackGate.reset()
                // An existing main page is shown with the pages above it cleared, rather than
                // creating a second one. Only when none exists is a new main page created as ROOT.
                val mainPage = findMainPageFragment()
                if (mainPage != null) {
                    LogService.getInstance().infoWithTag(
                        logTag,
                        "popCurrentPage result=showExistingMainPage from=$currentRoute tag=${mainPage.getRouterTag()}"
                    )
                    return showFragment(mainPage, true)
                }
                LogService.getInstance().infoWithTag(logTag, "popCurrentPage result=navigateMainRoute from=$currentRoute")
                return navigateWithBackStack("drn://MainPage", null, false)
            }

            if (!currentFragment.isMainTabRoute() && !EDMainRouter.isMainPageUri(currentRoute)) {
                moveTaskToBackGate.reset()
                LogService.getInstance().infoWithTag(logTag, "popCurrentPage result=false")
                return false
            }

            // 情况3：主页场景（无后退页面）,执行 moveTaskToBack
            return moveTaskToBackGate.handleBackPress()
        } else {
            // The return value is a placeholder for the posted call, whose real result is
            // discarded.
            runOnUiThread { popCurrentPage(allowFinishWhenOverRoot) }
            return true
        }
    }

    /**
     * A count of zero or less is treated as 1. Example: with stack [A,B,C,D], top D at index 3 and
     * count 2, 2 < 4, so B at index 1 is shown and the pages above it are cleared. With count 4
     * the target would be above the bottom of the stack, so the root case below applies.
     */
    fun popStackByCount(count: Int = 1, allowFinishWhenOverRoot: Boolean = false): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val popCount = count.takeIf { it > 0 } ?: 1
            val fragments = findFragmentsInContainer(containerId)
            val currentFragment = findTopVisibleFragment(containerId)
            val currentIndex = fragments.indexOf(currentFragment)
            LogService.getInstance().infoWithTag(
                logTag,
                "pop count=$popCount currentIndex=$currentIndex allowFinishWhenOverRoot=$allowFinishWhenOverRoot before=${
                    fragments.describeFragments()
                }"
            )
            if (fragments.isNotEmpty() && currentFragment != null && currentIndex >= 0) {
                if (popCount < currentIndex + 1) {
                    val target = fragments[currentIndex - popCount]
                    val handled = showFragment(target, true)
                    LogService.getInstance().infoWithTag(
                        logTag,
                        "pop result=showTarget targetTag=${target.getRouterTag()} handled=$handled after=${
                            findFragmentsInContainer(containerId).describeFragments()
                        }"
                    )
                    if (handled) {
                        invokePageResultCallback()
                    }
                    return handled
                }
                // The pop goes past the bottom of the stack. A main-tab root is shown instead.
                // Otherwise the activity finishes only when allowed; without permission the method
                // falls through to false.
                val root = fragments.first()
                if (root.isMainTabRoute()) {
                    val handled = showFragment(root, true)
                    LogService.getInstance().infoWithTag(
                        logTag,
                        "pop result=showRootMainPage rootTag=${root.getRouterTag()} handled=$handled after=${
                            (this.findFragmentsInContainer(containerId)).describeFragments()
                        }"
                    )
                    if (handled) {
                        invokePageResultCallback()
                    }
                    return handled
                }
                if (allowFinishWhenOverRoot) {
                    LogService.getInstance().infoWithTag(
                        logTag,
                        "pop result=finish finishSource=popOverRoot root=${describeFragment(root)} current=${
                            describeFragment(currentFragment)
                        } stack=${fragments.describeFragments()}"
                    )
                    finish()
                    return true
                }
            }
            // Also reached for an empty container, no visible fragment, or a top fragment that is
            // not in the container list.
            return false
        }
        runOnUiThread { popStackByCount(count, allowFinishWhenOverRoot) }
        return true
    }

    /**
     * With rest DRN disabled, this finishes the activity instead of showing a main page. Otherwise
     * it shows the first main-tab fragment in the stack with the pages above it cleared, and
     * delivers one page result on success. When the stack has no main-tab fragment, it creates the
     * main page as ROOT and passes onSuccess on to that commit.
     */
    private fun popToRootPage(onSuccess: (() -> Unit)? = null): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val initialStack = findFragmentsInContainer(containerId)
            val restDRNAllowed = RestDRNManager.getInstance().isRestDrnEnabled()
            LogService.getInstance().infoWithTag(logTag, "popToRootPage restDRNAllowed=$restDRNAllowed stack=${initialStack.describeFragments()}")
            if (!restDRNAllowed) {
                LogService.getInstance().infoWithTag(logTag, "popToRootPage result=finish disabledRestDRN stack=${initialStack.describeFragments()}")
                finish()
                return true
            }
            val existingMain = initialStack.firstOrNull { it.isMainTabRoute() }
            if (existingMain != null) {
                LogService.getInstance().infoWithTag(
                    logTag,
                    "popToRootPage result=showExistingMainPage mainTag=${existingMain.getRouterTag()} stack=${initialStack.describeFragments()}"
                )
                return showFragment(
                    target = existingMain,
                    addToBackStack = true,
                    onSuccess = onSuccess
                ).also { success ->
                    if (success) {
                        invokePageResultCallback()
                    }
                }
            }
            LogService.getInstance().infoWithTag(logTag, "popToRootPage result=createMainPage stack=${initialStack.describeFragments()}")
            return navigateWithBackStack("drn://MainPage", null, false, onSuccess)
        }

        runOnUiThread { popToRootPage(onSuccess) }
        return true
    }

    fun popToRootPageSimple(): Boolean {
        return popToRootPage()
    }

    /**
     * Matches on the hostRoute stored in each fragment's arguments, which navigateToFragment
     * writes for every fragment committed through it.
     */
    private fun findMainPageFragment(): Fragment? {
        return findFragmentsInContainer(containerId).firstOrNull { fragment ->
            EDMainRouter.isMainPageUri(fragment.getHostRoute())
        }
    }

    /**
     * A new map holding the same value objects, so key changes made downstream do not touch the
     * caller's map. A null input stays null.
     */
    private fun copyParams(params: HashMap<String, Any?>?): HashMap<String, Any?>? {
        if (params == null) {
            return null
        }

        return HashMap<String, Any?>().apply {
            params.forEach { (key, value) ->
                put(key, value)
            }
        }
    }

    /**
     * Called from onCreate, onNewIntent and onResume. The companion flag makes every call after a
     * successful one a no-op.
     */
    private fun initSdksIfLoggedIn() {
        if (!LoginService.getInstance().isLogin()) return
        initializeSdks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Configuration is mutable, so a copy is kept for later diffing rather than the live
        // object.
        lastConfiguration = android.content.res.Configuration(resources.configuration)
        initSdksIfLoggedIn()
        LogService.getInstance().infoWithTag(logTag, "onCreate activity=$this savedInstanceStateNull=${savedInstanceState == null}")
        if (null != savedInstanceState) {
            // Restored before the FrameLayout is created, so the new container carries the id that
            // the restored fragments are bound to.
            containerId = savedInstanceState.getInt(containerIdKey, containerId)
            currentRoute = savedInstanceState.getString(currentPageKey, currentRoute)
        }

        containerLayout = FrameLayout(this).apply {
            id = containerId
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // The inset listener is installed before the view is attached. applyNormalMode then sets
        // the initial padding mode and requests insets.
        setupInsetListener(containerLayout)
        setContentView(containerLayout)
        applyNormalMode()
        registerBackPressHandler()
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks,
            false
        )

        // On recreation the FragmentManager rebuilds the stack itself, so dispatching the intent
        // again would add a duplicate page.
        if (savedInstanceState == null) {
            dispatchPageFromIntent(intent, fromNewIntent = false)
        }

        initLocation()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls see this route rather than the
        // launch route.
        setIntent(intent)
        initSdksIfLoggedIn()
        LogService.getInstance().infoWithTag(
            logTag,
            "onNewIntent route=${intent.getStringExtra("extra_page_name")} args=${EDMainRouter.summarizeArgs(intent.getBundleExtra("extra_page_args"))}"
        )
        // Treated as a new intent, so non-main routes are pushed on top of the current stack.
        dispatchPageFromIntent(intent, fromNewIntent = true)
    }

    /**
     * 打印 Configuration 变更详情：对比旧 Configuration 列出实际变化的字段，
     * 便于排查深色模式、屏幕尺寸/密度/字号/语言等变化。
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // 容错：资源不可用时 resources.configuration 可能为 null，统一走安全调用。
            val oldConfig: android.content.res.Configuration? = lastConfiguration ?: resources?.configuration
            // Stored before the diff, so the next change is compared against this configuration
            // even if the logging below throws.
            lastConfiguration = android.content.res.Configuration(newConfig)
            val diffInfo = ArrayList<String>()

            if (oldConfig != null) {
                // Only the night bits of uiMode are compared, so other uiMode changes are not
                // reported as a night-mode change.
                if ((oldConfig.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) !=
                    (newConfig.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                ) {
                    diffInfo.add("uiMode(nightMode)")
                }
                if (oldConfig.orientation != newConfig.orientation) {
                    diffInfo.add("orientation")
                }
                if (oldConfig.screenWidthDp != newConfig.screenWidthDp ||
                    oldConfig.screenHeightDp != newConfig.screenHeightDp
                ) {
                    diffInfo.add("screenSize(${oldConfig.screenWidthDp}x${oldConfig.screenHeightDp}->${newConfig.screenWidthDp}x${newConfig.screenHeightDp})")
                }
                if (oldConfig.densityDpi != newConfig.densityDpi) {
                    diffInfo.add("density(${oldConfig.densityDpi}->${newConfig.densityDpi})")
                }
                if (oldConfig.fontScale != newConfig.fontScale) {
                    diffInfo.add("fontScale(${oldConfig.fontScale}->${newConfig.fontScale})")
                }
                if (oldConfig.keyboard != newConfig.keyboard ||
                    oldConfig.hardKeyboardHidden != newConfig.hardKeyboardHidden
                ) {
                    diffInfo.add("keyboard")
                }
                if (oldConfig.mcc != newConfig.mcc || oldConfig.mnc != newConfig.mnc) {
                    diffInfo.add("mcc/mnc(${oldConfig.mcc}/${oldConfig.mnc}->${newConfig.mcc}/${newConfig.mnc})")
                }
                if (oldConfig.locale != newConfig.locale) {
                    diffInfo.add("locale(${oldConfig.locale}->${newConfig.locale})")
                }
                if (oldConfig.touchscreen != newConfig.touchscreen) {
                    diffInfo.add("touchscreen")
                }
                if (oldConfig.keyboardHidden != newConfig.keyboardHidden) {
                    diffInfo.add("keyboardHidden")
                }
                if (oldConfig.navigation != newConfig.navigation ||
                    oldConfig.navigationHidden != newConfig.navigationHidden
                ) {
                    diffInfo.add("navigation")
                }
                if ((oldConfig.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) !=
                    (newConfig.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                ) {
                    diffInfo.add("screenLayout(${oldConfig.screenLayout}->${newConfig.screenLayout})")
                }
                if (oldConfig.smallestScreenWidthDp != newConfig.smallestScreenWidthDp) {
                    diffInfo.add("smallestScreenWidth(${oldConfig.smallestScreenWidthDp}->${newConfig.smallestScreenWidthDp})")
                }
                // Configuration.colorMode exists only from API 26, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (oldConfig.colorMode != newConfig.colorMode) {
                        diffInfo.add("colorMode(${oldConfig.colorMode}->${newConfig.colorMode})")
                    }
                }
            } else {
                diffInfo.add("oldConfig=null(resources unavailable)")
            }

            LogService.getInstance().infoWithTag(
                logTag,
                "onConfigurationChanged " +
                    "diffs=$diffInfo " +
                    "newConfig={uiMode=${newConfig.uiMode} " +
                    "nightMode=${newConfig.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK} " +
                    "orientation=${newConfig.orientation} " +
                    "screenWidthDp=${newConfig.screenWidthDp} " +
                    "screenHeightDp=${newConfig.screenHeightDp} " +
                    "densityDpi=${newConfig.densityDpi} " +
                    "fontScale=${newConfig.fontScale} " +
                    "mcc=${newConfig.mcc} " +
                    "mnc=${newConfig.mnc} " +
                    "locale=${newConfig.locale} " +
                    "smallestScreenWidthDp=${newConfig.smallestScreenWidthDp}"
            )
        } catch (e: Exception) {
            // Any failure while building the log is caught, so diagnostics never break the
            // configuration callback.
            LogService.getInstance().infoWithTag(logTag, "onConfigurationChanged: log error=${e.message}")
        }
    }

    /**
     * Immersive mode and the upgrade check run on every resume. SDK init, the location refresh and
     * the pending external jumps wait for login, so no route dispatch happens while the driver is
     * logged out.
     */
    override fun onResume() {
        super.onResume()
        LogService.getInstance().infoWithTag(logTag, "onResume:${getCurrentModuleName()}")
        refreshImmersiveMode()
        if (!isFinishing && shouldCheckUpgrade()) {
            UpgradeSDKUtil.asyncInit(this)
        }
        if (!LoginService.getInstance().isLogin()) {
            LogService.getInstance().infoWithTag(logTag, "onResume skip external dispatch: not login")
            return
        }
        initSdksIfLoggedIn()
        refreshDriverState()
        registerExternalHandlers()
    }

    /**
     * Off the main thread it re-posts itself. The tag is the fragment's router tag, or its
     * hashCode string (for example "123456") when that tag is blank. Existing arguments are
     * reused. A new Bundle is attached only to a fragment that is not yet added, so an added
     * fragment without arguments gets no tag or route stored and is logged as an error. It then
     * commits through showPageFragment, whose route callback updates currentRoute through
     * setCurrentRoute.
     */
    private fun navigateToFragment(
        route: String?,
        fragment: Fragment,
        transition: PageTransition,
        onSuccess: (() -> Unit)? = null,
        setCurrentRoute: ((String) -> Unit)?
    ) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val fragmentTag = fragment.getRouterTag().ifBlank { fragment.hashCode().toString() }
            val existingArguments = fragment.arguments

            val fragmentArgs = if (existingArguments != null) {
                existingArguments
            } else if (!fragment.isAdded) {
                Bundle().also { fragment.arguments = it }
            } else {
                LogService.getInstance().errorWithTag(
                    logTag,
                    "navigate missing arguments for added fragment route=$route fragmentTag=$fragmentTag"
                )
                null
            }

            // naRouterTag is the same string passed to showPageFragment as the tag, which is what
            // popToPageInstance later looks up. hostRoute is what findMainPageFragment and
            // isCurrentPage compare against.
            fragmentArgs?.apply {
                putString("naRouterTag", fragmentTag)
                putString("hostRoute", route)
            }

            LogService.getInstance().infoWithTag(logTag, "navigate routerResult route=$route fragment=${fragment.javaClass.simpleName} fragmentTag=$fragmentTag")
            showPageFragment(
                containerId,
                logTag,
                route.orEmpty(),
                fragmentTag,
                fragment,
                transition,
                onSuccess
            ) { setCurrentRoute?.invoke(it) }
        } else {
            runOnUiThread { navigateToFragment(route, fragment, transition, onSuccess, setCurrentRoute) }
        }
    }

    /**
     * Callbacks are unregistered and the overlay, upgrade helper and location are cleaned up
     * before super. A configuration change stops there. Otherwise the whole process exits only
     * when the first fragment in the manager is a DRN page, the current page is the rest DRN main
     * page, and the activity is finishing.
     */
    override fun onDestroy() {
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        val isChangingConfig = isChangingConfigurations
        LogService.getInstance()
            .infoWithTag(
                logTag,
                "EDMainActivity onDestroy start activity=$this " +
                    "isFinishing=$isFinishing " +
                    "isChangingConfigurations=$isChangingConfig " +
                    "isDestroyed=$isDestroyed " +
                    "currentRoute=$currentRoute " +
                    "current=${describeFragment(findTopVisibleFragment(containerId))} " +
                    "first=${describeFragment(supportFragmentManager.fragments.firstOrNull())} " +
                    "stack=${(this.findFragmentsInContainer(containerId)).describeFragments()}"
            )
        if (isChangingConfig) {
            LogService.getInstance().infoWithTag(
                logTag,
                "EDMainActivity onDestroy: configuration changed (isChangingConfigurations=true), " +
                    "activity will recreate. currentRoute=$currentRoute " +
                    "#fragments=${supportFragmentManager.fragments.size}"
            )
        }

        removeDevInfoView()
        UpgradeSDKUtil.reset()
        stopLocation()
        super.onDestroy()
        // 配置变更导致 Activity 重建时，不退出进程
        if (isChangingConfig) {
            LogService.getInstance().infoWithTag(
                logTag,
                "EDMainActivity onDestroy: skip ExitAppUtil.exitAndGc (isChangingConfigurations=true, activity will recreate)"
            )
            return
        }
        // Only the first fragment in the manager is checked, not the top of the stack.
        val fragment = supportFragmentManager.fragments.firstOrNull()
        if (fragment is EDDRNFragmentV2 && isCurrentRestDrn()) {
            val finishing = isFinishing
            LogService.getInstance()
                .infoWithTag(
                    logTag,
                    "EDMainActivity onDestroy: " +
                        "pageName=${fragment.resolveModuleName()}, " +
                        "isFinishing=$finishing " +
                        "current=${describeFragment(findTopVisibleFragment(containerId))} " +
                        "first=${describeFragment(fragment)} " +
                        "stack=${(this.findFragmentsInContainer(containerId)).describeFragments()}"
                )
            // 只有在 finish() 主动销毁时才退出整个进程。
            if (!finishing) {
                LogService.getInstance().warnWithTag(
                    logTag,
                    "EDMainActivity was destroyed without finish() (e.g. CLEAR_TOP system recreation or low memory); " +
                        "NOT exiting process."
                )
                return
            }
            // The destroy trace is recorded before exitProcess, so it is written while the process
            // is still running.
            TraceHelper.trackMainDestroy(true)
            ExitAppUtil.exitProcess()
        }
    }

    override fun finish() {
        LogService.getInstance()
            .infoWithTag(
                logTag,
                "EDMainActivity finish activity=$this " +
                    "isFinishing=$isFinishing " +
                    "isDestroyed=$isDestroyed " +
                    "currentRoute=$currentRoute " +
                    "current=${describeFragment(findTopVisibleFragment(containerId))} " +
                    "first=${describeFragment(supportFragmentManager.fragments.firstOrNull())} " +
                    "stack=${(this.findFragmentsInContainer(containerId)).describeFragments()} " +
                    "hasPageResult=${pageResult != null}"
            )
        // Runs before super.finish so the caller receives the result. A null pageResult leaves the
        // result unset.
        setActivityResult(pageResult)
        super.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ApiLoginProcessEvent?) {
        // The login-process event forces a driver status refresh on the main thread.
        DriverManager.getInstance().refreshDriverStatus(true)
    }

    private fun refreshDriverState() {
        DriverManager.getInstance().updateLocationService()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(containerIdKey, containerId)
        outState.putString(currentPageKey, currentRoute)
    }

    fun isMainPageFragment(fragment: Fragment?): Boolean {
        return fragment.isMainTabRoute()
    }

    /**
     * Every route that is not a main-page URI counts as a push.
     */
    private fun isPushRoute(route: String): Boolean {
        return getPageTransition(route) == PageTransition.PUSH
    }

    private fun getPageTransition(route: String?): PageTransition {
        return if (EDMainRouter.isMainPageUri(route)) PageTransition.ROOT else PageTransition.PUSH
    }

    /**
     * The addToBackStack flag is passed on as clearAbove. The commit callback keeps currentRoute
     * in step with the shown fragment.
     */
    private fun showFragment(
        target: Fragment,
        addToBackStack: Boolean,
        onSuccess: (() -> Unit)? = null,
    ): Boolean {
        return showExistingPageFragment(
            containerId = containerId,
            logTag = logTag,
            target = target,
            clearAbove = addToBackStack,
            onCommitted = onSuccess,
            onCurrentRouteChanged = { routeUri -> currentRoute = routeUri }
        )
    }

    /**
     * Starts location only when the driver is not offline and the location service is not already
     * locating, so repeated calls do not start it twice.
     */
    private fun initLocation() {
        if (DriverStateManager.INSTANCE.isOffline()) {
            LogService.getInstance().infoWithTag(logTag, "[map] initLocation skipped: offline")
            return
        }
        if (!LocationService.getInstance().isLocating()) {
            LogService.getInstance().infoWithTag(logTag, "[map] initLocation startLocate")
            LocationService.getInstance().startLocation()
        }
    }

    /**
     * Returns early unless DriverManager reports the online state. Otherwise it stops location
     * only if the service is currently locating.
     */
    private fun stopLocation() {
        if (!DriverManager.getInstance().isOnlineState) {
            return
        }
        LogService.getInstance()
            .infoWithTag(logTag, "[map] stopLocation")
        if (LocationService.getInstance().isLocating()) {
            LocationService.getInstance().stopLocation()
        }
    }

    /**
     * Example: a config value "1, 3" splits and trims to 1 and 3, so a work state of 3 allows the
     * check. Any other state still allows it when online. An empty value, a missing config or a
     * failed toggle check falls back to the online state alone.
     */
    private fun shouldCheckUpgrade(): Boolean {
        return try {
            val toggle = Apollo.n("app_upgrade_control")
            if (null != toggle && toggle.a()) {
                val enableUpdateStatus =
                    toggle.c()?.g("enableUpdateStatus", "0") ?: "0"
                if (enableUpdateStatus.isEmpty()) {
                    DriverManager.getInstance().isOnlineState
                } else {
                    val statusArr = enableUpdateStatus.trim().split(",")
                    var allowed = false
                    for (statusStr in statusArr) {
                        // A non-numeric entry throws here. The outer catch then returns the online
                        // state.
                        val status = statusStr.trim().toInt()
                        if (DriverManager.getInstance().getWorkState() == status) {
                            allowed = true
                            break
                        }
                    }
                    allowed || DriverManager.getInstance().isOnlineState
                }
            } else {
                DriverManager.getInstance().isOnlineState
            }
        } catch (_: Exception) {
            DriverManager.getInstance().isOnlineState
        }
    }

    /**
     * Without the extra, the route defaults to the main page. A new intent for the main page while
     * already on it is dropped. Only new intents for non-main routes are pushed; the first launch
     * and main-page routes open as ROOT.
     */
    private fun dispatchPageFromIntent(intent: Intent?, fromNewIntent: Boolean) {
        val pageName = intent?.getStringExtra("extra_page_name") ?: "drn://MainPage"
        val params = intent?.getBundleExtra("extra_page_args")
        if (fromNewIntent && EDMainRouter.isMainPageUri(pageName) && EDMainRouter.isMainPageUri(
                currentRoute
            )
        ) {
            LogService.getInstance()
                .infoWithTag(logTag, "dispatchPageFromIntent skip duplicate mainPage fromNewIntent=true currentPage=$currentRoute")
            return
        }
        val addToBackStack = fromNewIntent && !EDMainRouter.isMainPageUri(pageName)
        LogService.getInstance()
            .infoWithTag(
                logTag,
                "dispatchPageFromIntent route=$pageName " +
                    "fromNewIntent=$fromNewIntent shouldAddBackStack=$addToBackStack args=${EDMainRouter.summarizeArgs(params)}"
            )
        navigateWithBackStack(pageName, params, addToBackStack)
    }

    /**
     * Returns false only when EDMainRouter cannot build a request. Otherwise it returns true even
     * if the asynchronous router lookup or the commit later fails. A main-page route reuses an
     * existing main page; otherwise it sets the pending flag so only one creation is in flight.
     */
    fun navigateWithTransition(
        pageName: String,
        bundle: Bundle?,
        transition: PageTransition,
        onSuccess: (() -> Unit)? = null
    ): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val request = EDMainRouter.buildFragmentRouteRequest(pageName, bundle) ?: return false
            LogService.getInstance()
                .infoWithTag(
                    logTag,
                    "navigate route=$pageName transition=$transition " +
                        "args=${EDMainRouter.summarizeArgs(bundle)} current=$currentRoute " +
                        "stack=${findFragmentsInContainer(containerId).describeFragments()}"
                )
            if (EDMainRouter.isMainPageUri(pageName)) {
                val existingMainPage = findMainPageFragment()
                if (existingMainPage != null) {
                    LogService.getInstance()
                        .infoWithTag(
                            logTag,
                            "navigate reuseExistingMainPage tag=${existingMainPage.getRouterTag()}"
                        )
                    return showFragment(existingMainPage, true, onSuccess)
                }
                if (mainPageCreationPending) {
                    LogService.getInstance()
                        .infoWithTag(
                            logTag,
                            "navigate skip duplicate mainPage creation route=$pageName " +
                                "isMainPageCreationPending=true"
                        )
                    return true
                }
                mainPageCreationPending = true
            }
            LogService.getInstance()
                .infoWithTag(
                    logTag,
                    "navigate createByDRouter route=$pageName requestUri=${request.routeUri} extras=${EDMainRouter.summarizeArgs(request.extras)}"
                )
            try {
                // The creation result arrives in the RouterCallback below. The fragment is
                // committed from there, not within this call.
                DRouter.a(request.routeUri)
                    .g0(request.extras)
                    .x0(this, object : RouterCallback {
                        override fun onResult(result: Result) {
                            try {
                                // When the router returns no fragment, createFragmentForRoute
                                // tries a local constructor for the four known routes. Anything
                                // else ends in an error log and no page is shown.
                                val fragment = result.l0()
                                    ?: createFragmentForRoute(request)?.also {
                                        LogService.getInstance().warnWithTag(
                                            logTag,
                                            "navigate routerResult fragment=null, fallback fragment=${it.javaClass.simpleName} route=$pageName requestUri=${request.routeUri}"
                                        )
                                    }
                                if (null == fragment) {
                                    LogService.getInstance().errorWithTag(
                                        logTag,
                                        "navigate routerResult fragment=null and fallback failed route=$pageName requestUri=${request.routeUri}"
                                    )
                                    return
                                }

                                navigateToFragment(pageName, fragment, transition, onSuccess) {
                                    currentRoute = it
                                }
                            } finally {
                                // Cleared in finally, so a main page whose creation failed or
                                // returned nothing does not block later main-page navigations.
                                clearMainPageCreationPending(pageName)
                            }
                        }
                    })
            } catch (throwable: Throwable) {
                // A synchronous throw from the router call also clears the pending flag. The
                // method still returns true below.
                clearMainPageCreationPending(pageName)
                LogService.getInstance()
                    .errorWithTag(
                        logTag,
                        "DRouter got Exception:${Log.getStackTraceString(throwable)}"
                    )
            }
            return true
        } else {
            runOnUiThread { navigateWithTransition(pageName, bundle, transition, onSuccess) }
            return true
        }
    }

    /**
     * Only main-page routes clear the flag, so an unrelated navigation finishing cannot release an
     * in-flight main-page creation.
     */
    private fun clearMainPageCreationPending(pageName: String?) {
        if (EDMainRouter.isMainPageUri(pageName)) {
            mainPageCreationPending = false
        }
    }

    /**
     * Each fragment gets a Bundle copy of the request extras, so its arguments are not the same
     * object as the request's bundle. An unknown route returns null.
     */
    private fun createFragmentForRoute(
        request: EDMainRouter.FragmentRouteRequest
    ): Fragment? {
        return when (request.routeUri) {
            "ed://router/fragment/webview_v2" -> WebViewFragmentV2().apply {
                arguments = Bundle(request.extras)
            }

            "ed://router/fragment/qr_scanner_v2" -> QRScannerFragmentV2().apply {
                arguments = Bundle(request.extras)
            }

            "ed://router/fragment/h5_qr_scanner_v2" -> H5QrScannerFragmentV2().apply {
                arguments = Bundle(request.extras)
            }

            "ed://router/fragment/baidu_pro_navi_v2" -> BaiduProNaviFragmentV2().apply {
                arguments = Bundle(request.extras)
            }

            else -> null
        }
    }

    private fun getEnvLabel(drnGrayConfig: Int): String {
        val labels = arrayOf("远程", "平台", "自定义")
        // An index within the array picks that label, and anything else, such as 5 or -1, falls
        // back to the third label.
        return if (drnGrayConfig in labels.indices) labels[drnGrayConfig] else labels[2]
    }

    /**
     * Runs only while the DRN switch is on, and lets BackToNaviMonitor recompute its bubble from
     * this host.
     */
    fun refreshBackToNaviBubble() {
        if (!EDV2Switch.isDrnEnabled()) {
            return
        }
        LogService.getInstance().infoWithTag(
            "EDV2Route_Navi",
            "refreshBackToNaviBubbleIfNeeded currentPage=$currentRoute currentFragment=${findTopVisibleFragment(containerId)?.javaClass?.simpleName ?: ""}"
        )
        BackToNaviMonitor.getInstance().refreshFromV2Host(this)
    }

    fun isCurrentPage(pageName: String): Boolean {
        // Matches either the stored currentRoute or the hostRoute argument of the top visible
        // fragment.
        return currentRoute == pageName || findTopVisibleFragment(containerId).getHostRoute() == pageName
    }

    fun setPageResult(pageResult: JSONObject?) {
        this.pageResult = pageResult
        LogService.getInstance().infoWithTag(logTag, "setPageResult result=$pageResult")
    }

    /**
     * Callbacks are queued in order. Each successful pop that reveals a page consumes exactly one,
     * the oldest.
     */
    fun addPageResultCallback(callback: (JSONObject?) -> Unit) {
        pageResultCallbacks.addLast(callback)
    }

    /**
     * Takes the oldest callback, hands it the stored result and clears that result so it is
     * delivered once. With no waiting callback, nothing happens and pageResult stays for finish.
     */
    private fun invokePageResultCallback() {
        val pageResultCallback = pageResultCallbacks.removeFirstOrNull() ?: return
        val result = pageResult
        pageResult = null
        pageResultCallback(result)
    }

    /**
     * Off the main thread it re-posts and returns true. A blank name or the rest main page is
     * refused. It closes the topmost DRN page with that module name: through a normal pop if that
     * page is on top, or by removing it directly when it sits lower in the stack.
     */
    fun closeDrnPage(targetModuleName: String?): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (null == targetModuleName || targetModuleName.isBlank()) {
                return false
            }
            if (RestDRNManager.getInstance().isMainPage(targetModuleName)) {
                LogService.getInstance().infoWithTag(logTag, "closeDrnPage rejected: MainPage moduleName=$targetModuleName")
                return false
            }

            // 先提交待执行的 FragmentTransaction，避免竞态
            try {
                // Flushes queued commits so the lookup below sees pages just added. This is
                // skipped once state is saved, when executing transactions is not allowed.
                if (!supportFragmentManager.isStateSaved) {
                    supportFragmentManager.executePendingTransactions()
                }
            } catch (t: Throwable) {
                LogService.getInstance().errorWithTag(logTag, "closeDrnPage executePendingTransactions failed: ${t.message}")
            }

            // lastOrNull picks the topmost matching instance in container order.
            val page = findFragmentsInContainer(containerId)
                .lastOrNull { it is EDDRNFragmentV2 && it.resolveModuleName() == targetModuleName }
                ?: return false

            LogService.getInstance().infoWithTag(
                logTag,
                "closeDrnPage moduleName=$targetModuleName targetTag=${page.getRouterTag()} currentTag=${findTopVisibleFragment(containerId).getRouterTag()} stack=${findFragmentsInContainer(containerId).describeFragments()}"
            )
            if (this.findTopVisibleFragment(containerId) === page) {
                // A top page goes through popCurrentPage, so the previous web page's reload and
                // the result callback run as for a back press.
                return popCurrentPage()
            }
            // A page below the top is removed only in the Safe state. FragmentNotActive is refused
            // here, unlike in popToPageInstance.
            when (this.resolveTransactionState(page)) {
                is FragmentTransactionState.ActivityInvalid -> {
                    LogService.getInstance().warnWithTag(logTag, "closeDrnPage skipped: activity invalid")
                    return false
                }

                is FragmentTransactionState.FragmentNotActive -> {
                    LogService.getInstance().warnWithTag(logTag, "closeDrnPage skipped: fragment not active")
                    return false
                }

                FragmentTransactionState.Safe -> Unit
            }
            try {
                // commitAllowingStateLoss lets the removal go through even after state is saved.
                // The top page is unchanged, so currentRoute stays and no result callback fires.
                supportFragmentManager.beginTransaction()
                    .remove(page)
                    .commitAllowingStateLoss()
                return true
            } catch (t: Throwable) {
                val stackTrace = Log.getStackTraceString(t)
                LogService.getInstance().errorWithTag(
                    logTag,
                    "closeDrnPage transaction failed: moduleName=$targetModuleName targetTag=${page.getRouterTag()} error=${t.message}\n$stackTrace"
                )
                TraceHelper.reportFreightError(logTag, "closeDrnPage failed: moduleName=$targetModuleName ${t.message}")
                return false
            }
        }
        runOnUiThread { closeDrnPage(targetModuleName) }
        return true
    }

    /**
     * Off the main thread it re-posts and returns true. A blank tag, an invalid activity, or a tag
     * that does not resolve to an added fragment in this container returns false. Otherwise it
     * shows the target with the pages above it cleared, and delivers one page result on success.
     */
    fun popToPageInstance(naRouterTag: String, allowFinish: Boolean): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (naRouterTag.isBlank()) {
                return false
            }
            when (resolveTransactionState()) {
                is FragmentTransactionState.ActivityInvalid -> {
                    LogService.getInstance().warnWithTag(logTag, "popToPageInstance skipped: activity invalid")
                    return false
                }

                FragmentTransactionState.Safe, is FragmentTransactionState.FragmentNotActive -> Unit
            }
            val target = supportFragmentManager.findFragmentByTag(naRouterTag)
                ?.takeIf { it.id == containerId && it.isAdded }
                ?: return false
            LogService.getInstance().infoWithTag(
                logTag,
                "popToPageInstance naRouterTag=$naRouterTag currentTag=${findTopVisibleFragment(containerId).getRouterTag()} allowFinish=$allowFinish stack=${
                    findFragmentsInContainer(containerId).describeFragments()
                }"
            )
            // The target is already on top: it finishes only when allowed and the target is not a
            // main tab. Either way it reports true without firing a result callback.
            if (this.findTopVisibleFragment(containerId) === target) {
                if (allowFinish && !target.isMainTabRoute()) {
                    LogService.getInstance().infoWithTag(
                        logTag,
                        "popToPageInstance result=finish finishSource=popToPageInstance target=${describeFragment(target)} stack=${
                            (this.findFragmentsInContainer(containerId)).describeFragments()
                        }"
                    )
                    finish()
                }
                return true
            }
            val handled = showFragment(target, true)
            if (handled) {
                invokePageResultCallback()
            }
            return handled
        }
        runOnUiThread { popToPageInstance(naRouterTag, allowFinish) }
        return true
    }

    /**
     * The main-page event and the guard mark are sent from onSuccess, so listeners see them only
     * after the main page has been committed. tabKey defaults to -1.
     */
    fun popToMainPage(
        @MainTab index: Int,
        @OrderTabKey tabKey: Int = -1
    ): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogService.getInstance().infoWithTag(
                logTag,
                "popToMainPage index=$index stack=${findFragmentsInContainer(containerId).describeFragments()}"
            )
            return popToRootPage(onSuccess = {
                LogService.getInstance().infoWithTag(
                    logTag,
                    "popToMainPage committed index=$index current=${describeFragment(findTopVisibleFragment(containerId))} stack=${
                        findFragmentsInContainer(containerId).describeFragments()
                    }"
                )
                NotifyCenterManagerUtil.sendPopToMainPageEvent(index, tabKey)
                PopToMainPageEventGuard.flagRecentMark()
            })
        } else {
            // Re-posts and returns true. The real result of popToRootPage is then discarded.
            runOnUiThread { popToMainPage(index, tabKey) }
            return true
        }
    }

    fun clearDevInfoView() {
        removeDevInfoView()
    }

    /**
     * Detaches the overlay from whatever parent holds it and drops the reference, so the next
     * updateDevInfo creates a fresh view.
     */
    private fun removeDevInfoView() {
        val view = devInfoView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        devInfoView = null
    }

    /**
     * Only in dev mode; otherwise the overlay is removed. The view is created once and moved into
     * the container if another parent holds it. Its offset and text are updated on each call, and
     * it is added to the container only while it has no parent.
     */
    fun updateDevInfo(fragment: Fragment?) {
        if (!DevModeKit.IS_DEV_MODE) {
            removeDevInfoView()
            return
        }
        val container = containerLayout ?: return
        val view = devInfoView ?: DevInfoView.create(this).also { devInfoView = it }
        val parent = view.parent as? ViewGroup
        if (parent != null && parent !== container) {
            parent.removeView(view)
        }
        view.y = resolveDevInfoTop(container).toFloat()
        view.visibility = View.VISIBLE
        view.setText(buildDevInfoText(fragment))
        if (view.parent == null) {
            container.addView(view)
        }
    }

    // 容器未预留状态栏高度时，调试信息需下移到状态栏之下
    private fun resolveDevInfoTop(view: View): Int {
        val statusBarTop = ViewCompat.getRootWindowInsets(view)
            ?.getInsets(WindowInsetsCompat.Type.statusBars())
            ?.top
            ?: ScreenUtils.getStatusBarHeight(this)
        // Example: in normal mode the container already carries the status-bar top padding, so the
        // offset is 0. In immersive mode the padding is 0, so the overlay is moved down by the
        // status-bar height, taken from the root insets or from ScreenUtils when no insets exist
        // yet.
        return if (view.paddingTop > 0) 0 else statusBarTop
    }

    private fun buildDevInfoText(fragment: Fragment?): String {
        if (fragment == null) {
            return "none"
        }
        // DRN pages show the environment label, module name and instance hash. Other fragments
        // show their class name and hash, and null shows "none".
        return if (fragment is EDDRNFragmentV2) {
            "DRN" + getEnvLabel(Env.getDrnEnvType()) + fragment.resolveModuleName() + "#" + fragment.hashCode()
        } else {
            fragment.javaClass.simpleName + "#" + fragment.hashCode()
        }
    }

    /**
     * One-line log form of a fragment. Fragments that are not DRN pages get an empty moduleName.
     */
    private fun describeFragment(fragment: Fragment?): String {
        if (fragment == null) {
            return "null"
        }
        val moduleName = (fragment as? EDDRNFragmentV2)?.resolveModuleName() ?: ""
        return "${fragment.javaClass.simpleName}{route=${fragment.getHostRoute()}, moduleName=$moduleName, " +
            "tag=${fragment.getRouterTag()}, added=${fragment.isAdded}, hidden=${fragment.isHidden}}"
    }

    /**
     * When the first toggle lookup is non-null and its a() check passes, no listener is installed
     * at all. Otherwise the page list comes from the second config, or from the built-in default
     * when that config is off or empty. Entries are split on commas only and compared as-is
     * against module names.
     */
    private fun setupInsetListener(container: FrameLayout?) {
        container ?: return
        val disableToggle = Apollo.n("freight_android_resume_keyboard")
        if (disableToggle != null && disableToggle.a()) {
            LogService.getInstance().warnWithTag(logTag, "读取了降级开关，退出重进可能发生键盘遮挡")
            return
        }
        val pagesCfg = Apollo.n("freight_android_resume_keyboard_pages")
        val pages = if (pagesCfg != null && pagesCfg.a())
            pagesCfg.c().g("pages", "AIServicePage,FeedBackPage,ExpressOrderProcessPage,FreightOrderProcessPage")
                .takeIf { !it.isNullOrEmpty() } ?: "AIServicePage,FeedBackPage,ExpressOrderProcessPage,FreightOrderProcessPage"
        else "AIServicePage,FeedBackPage,ExpressOrderProcessPage,FreightOrderProcessPage"
        keyboardInsetPages = pages.split(",").toSet()
        // The listener returns the insets unchanged, so child views still receive them after the
        // container pads itself.
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            applyInsetPadding(view, insets)
            insets
        }
        // Triggers an immediate inset pass, so the padding is applied without waiting for the next
        // layout.
        ViewCompat.requestApplyInsets(container)
    }

    /**
     * Example: on a listed page with a 48px navigation bar and an 800px keyboard, the bottom
     * padding is 800. On any other page it is 0. The top padding is the status-bar height only in
     * normal mode, and the side padding always follows the navigation bar.
     */
    private fun applyInsetPadding(view: View, insets: WindowInsetsCompat) {
        val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val status = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        val currentPage = getCurrentModuleName()
        val bottomPadding = if (null != currentPage && currentPage in keyboardInsetPages) {
            maxOf(nav.bottom, ime.bottom)
        } else {
            0
        }
        val topPadding = if (insetsEnabled) status.top else 0
        view.setPadding(nav.left, topPadding, nav.right, bottomPadding)
    }

    /**
     * Also sets fitsSystemWindows to match. If insets are already known they are reapplied at
     * once. If not, disabling clears the top and bottom padding directly. A new inset pass is
     * always requested afterwards.
     */
    private fun setInsetsEnabled(enabled: Boolean) {
        insetsEnabled = enabled
        val container = containerLayout ?: return
        container.fitsSystemWindows = enabled
        val insets = ViewCompat.getRootWindowInsets(container)
        if (insets != null) {
            applyInsetPadding(container, insets)
        } else if (!enabled) {
            container.setPadding(container.paddingLeft, 0, container.paddingRight, 0)
        }
        ViewCompat.requestApplyInsets(container)
    }

    /**
     * DRN pages, the navigation page, and web pages that hide their toolbar draw edge-to-edge with
     * a light status bar. Every other fragment, including null, gets normal mode and a white
     * status-bar setting.
     */
    fun setImmersiveFragment(fragment: Fragment?) {
        immersiveFragment = fragment
        when {
            fragment is EDDRNFragmentV2 -> {
                applyImmersiveMode()
                setStatusBarLight(true)
            }

            // A web page goes immersive only while it hides the navigation bar. Otherwise it uses
            // normal mode.
            fragment is WebViewFragmentV2 && fragment.shouldHideToolbar() -> {
                applyImmersiveMode()
                setStatusBarLight(true)
            }

            fragment is BaiduProNaviFragmentV2 -> {
                applyImmersiveMode()
                setStatusBarLight(true)
            }

            else -> {
                applyNormalMode()
                StatusBarLightingCompat.i(this, true, Color.WHITE)
            }
        }
    }

    /**
     * Returns false and changes nothing when the caller is not the fragment that owns the window
     * mode, so a late callback from a hidden page cannot switch the visible page's mode.
     */
    fun applyWebViewImmersiveMode(fragment: Fragment?): Boolean {
        if (!isActiveFragment(fragment)) {
            LogService.getInstance().infoWithTag(logTag, "applyWebViewImmersiveMode ignored source=${describeFragment(fragment)} owner=${describeFragment(immersiveFragment)} current=${describeFragment(findTopVisibleFragment(containerId))}")
            return false
        }
        applyImmersiveMode()
        return true
    }

    /**
     * Same ownership check as applyWebViewImmersiveMode, switching back to normal mode.
     */
    fun applyWebViewNormalMode(fragment: Fragment?): Boolean {
        if (!isActiveFragment(fragment)) {
            LogService.getInstance().infoWithTag(logTag, "applyWebViewNormalMode ignored source=${describeFragment(fragment)} owner=${describeFragment(immersiveFragment)} current=${describeFragment(findTopVisibleFragment(containerId))}")
            return false
        }
        applyNormalMode()
        return true
    }

    /**
     * 判断 [fragment] 是否仍是当前沉浸模式所属的 Fragment（未设置时取栈顶 Fragment），
     * 避免异步回调把沉浸模式配置到其他页面。
     */
    private fun isActiveFragment(fragment: Fragment?): Boolean {
        if (fragment == null || !fragment.isAdded || fragment.isHidden) {
            return false
        }
        val activeFragment = immersiveFragment ?: findTopVisibleFragment(containerId)
        return fragment === activeFragment
    }

    /**
     * Called from onResume, so the mode matches whatever page is on top after returning to the
     * activity.
     */
    fun refreshImmersiveMode() {
        setImmersiveFragment(this.findTopVisibleFragment(containerId))
    }

    private fun applyImmersiveMode() {
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and turning insets off below
        // removes the top padding that would push it down.
        containerLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setInsetsEnabled(false)
    }

    private fun applyNormalMode() {
        // Drops LAYOUT_FULLSCREEN while keeping LAYOUT_STABLE. Enabling insets then pads the
        // container below the status bar.
        containerLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setInsetsEnabled(true)
    }

    override fun getCurrentPage(): String? {
        // Prefers the top DRN page's module name, then a non-empty currentRoute, and otherwise
        // returns null.
        return getCurrentModuleName() ?: currentRoute.takeIf { it.isNotEmpty() }
    }

    override fun isRouteValid(): Boolean {
        return routeSyncHelper.isUploadSuccess
    }

    /**
     * Called on a route change from the navigation page. Without an order id it only logs.
     * Otherwise it uploads the route plan for the running order asynchronously.
     */
    override fun onRouteChanged(routeIndex: Int, isStartNavi: Boolean) {
        val orderId = getCurrentOrderId()
        if (orderId.isEmpty()) {
            LogService.getInstance().infoWithTag(
                "EDV2Route_Navi", "routeSync yawReCalculate skip reason=orderIdEmpty routeIndex=$routeIndex isStartNavi=$isStartNavi"
            )
            return
        }
        routeSyncHelper.uploadRoutePlanAsync(
            orderId, OrderManager.getInstance().runningOrder, routeIndex, isStartNavi
        )
        LogService.getInstance().infoWithTag(
            "EDV2Route_Navi",
            "routeSync yawReCalculate orderId=$orderId routeIndex=$routeIndex isStartNavi=$isStartNavi"
        )
    }

    /**
     * Forwards remaining distance and time as an ETA upload for the current order. A null payload
     * is sent as an empty string, and an empty order id skips the upload.
     */
    override fun onRouteEvent(
        remainDistance: Int,
        remainTime: Int,
        jsonData: String?,
        navigateMode: Int
    ) {
        val orderId = getCurrentOrderId()
        if (orderId.isEmpty()) {
            LogService.getInstance().infoWithTag(
                "EDV2Route_Navi",
                "routeSync uploadEta skip reason=orderIdEmpty remainDistance=$remainDistance"
            )
            return
        }
        routeSyncHelper.uploadEta(orderId, remainDistance, remainTime, jsonData.orEmpty(), navigateMode)
        LogService.getInstance().infoWithTag(
            "EDV2Route_Navi",
            "routeSync uploadEta orderId=$orderId remainDistance=$remainDistance remainTime=$remainTime operateType=$navigateMode"
        )
    }

    /**
     * Prefers "arg_order_id", then "order_id", from the top navigation fragment's arguments. An
     * empty or missing value falls back to OrderManager's running order id.
     */
    private fun getCurrentOrderId(): String {
        val fragment = findTopVisibleFragment(containerId) as? BaiduProNaviFragmentV2
        return fragment?.arguments?.let { bundle ->
            bundle.getString("arg_order_id") ?: bundle.getString("order_id")
        }?.takeIf { it.isNotEmpty() } ?: OrderManager.getInstance().runningOrderId
    }

    /**
     * Returns a page only when the closing page is a web page that asks for its predecessor to
     * reload, and the fragment directly below it in the container is also a web page. Index 0 or
     * not found gives null.
     */
    private fun findPreviousWebView(fragment: Fragment?): WebViewFragmentV2? {
        val webView = fragment as? WebViewFragmentV2 ?: return null
        if (!webView.shouldReloadPrePage()) {
            LogService.getInstance().infoWithTag(
                logTag,
                "findPreviousWebViewToReload skip tag=${webView.getRouterTag()} reason=shouldReloadPrePageOnClose=false"
            )
            return null
        }
        val fragments = this.findFragmentsInContainer(containerId)
        val index = fragments.indexOf(webView)
        if (index <= 0) return null
        return fragments[index - 1] as? WebViewFragmentV2
    }

    /**
     * The result goes only to the page directly below the top, and only when that page is a web
     * page. With the top at index 0 or not in the list, it is ignored.
     */
    fun deliverQrScannerResult(scanMode: Int, data: String?) {
        val fragments = findFragmentsInContainer(containerId)
        val currentIndex = fragments.indexOf(findTopVisibleFragment(containerId))
        if (currentIndex <= 0) {
            LogService.getInstance().warnWithTag(
                logTag,
                "onQrScannerResult ignore: no previous page scanMode=$scanMode"
            )
            return
        }
        val targetFragment = fragments[currentIndex - 1]
        if (targetFragment is WebViewFragmentV2) {
            targetFragment.handleScanResult(scanMode, data)
            LogService.getInstance().infoWithTag(
                logTag,
                "onQrScannerResult delivered target=${targetFragment.javaClass.simpleName} scanMode=$scanMode"
            )
            return
        }
        LogService.getInstance().warnWithTag(
            logTag,
            "onQrScannerResult ignore: previous is ${targetFragment.javaClass.simpleName} scanMode=$scanMode"
        )
    }

    fun getCurrentDrnFragment(): EDDRNFragmentV2? {
        return findTopVisibleFragment(containerId) as? EDDRNFragmentV2
    }

    /**
     * Pops the topmost DRN page with this module name together with everything above it. Example:
     * stack size 4 with the target at index 1 gives a count of 3; from a top at index 3 that shows
     * index 0. allowFinish is true, so popping past a root that is not a main tab finishes the
     * activity.
     */
    fun popPastDrnPage(moduleName: String?): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { popPastDrnPage(moduleName) }
            return true
        }
        if (null == moduleName || moduleName.isBlank()) {
            return false
        }

        val fragments = findFragmentsInContainer(containerId)
        val targetIndex = fragments.indexOfLast { fragment ->
            fragment is EDDRNFragmentV2 && fragment.resolveModuleName() == moduleName
        }
        if (targetIndex < 0) {
            return false
        }
        LogService.getInstance().infoWithTag(
            logTag,
            "popPastDrnPage moduleName=$moduleName targetIndex=$targetIndex stack=${fragments.describeFragments()}"
        )
        return popStackByCount(fragments.size - targetIndex, true)
    }

    /**
     * Pops down to the topmost matching DRN page, keeping it. Example: stack size 4 with the
     * target at index 1 gives a count of 2, so from index 3 it shows index 1. When the target is
     * already last, the count is 0 and it returns true without changing anything.
     */
    fun popToDrnPage(moduleName: String?): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { popToDrnPage(moduleName) }
            return true
        }
        if (null == moduleName || moduleName.isBlank()) {
            return false
        }

        val targetIndex = findFragmentsInContainer(containerId)
            .indexOfLast { fragment ->
                fragment is EDDRNFragmentV2 && fragment.resolveModuleName() == moduleName
            }
        if (targetIndex < 0) {
            return false
        }
        LogService.getInstance().infoWithTag(
            logTag,
            "popToDrnPage moduleName=$moduleName targetIndex=$targetIndex stack=${findFragmentsInContainer(containerId).describeFragments()}"
        )

        val topCount = findFragmentsInContainer(containerId).size - targetIndex - 1
        return if (topCount > 0) {
            popStackByCount(topCount, true)
        } else {
            true
        }
    }

    fun hasDrnPage(moduleName: String?): Boolean {
        if (moduleName.isNullOrBlank()) {
            return false
        }
        return findFragmentsInContainer(containerId).any { fragment ->
            fragment is EDDRNFragmentV2 && fragment.resolveModuleName() == moduleName
        }
    }

    /**
     * Returns false for routes EDMainRouter does not support, so the calling dispatcher can handle
     * them another way. Otherwise it builds the arguments from a copy of the params and navigates,
     * pushing non-main routes and opening main routes as ROOT.
     */
    private fun navigateIfV2Route(
        route: String,
        params: HashMap<String, Any?>?
    ): Boolean {
        if (!EDMainRouter.supportsV2Route(route)) {
            LogService.getInstance().infoWithTag(logTag, "navigateIfV2Route unsupported route=$route, fallback to legacy dispatch")
            return false
        }
        val bundle = EDMainRouter.buildNavigatorRouteArgs(route, copyParams(params))
        val addToBackStack = isPushRoute(route)
        val handled = navigateWithBackStack(route, bundle, addToBackStack)
        LogService.getInstance()
            .infoWithTag(
                logTag,
                "navigateIfV2Route route=$route addToBackStack=$addToBackStack handled=$handled"
            )
        return handled
    }

    /**
     * Hands any pending jumps from both external dispatchers to navigateIfV2Route. The Boolean
     * returned from each lambda reports whether the host took the route.
     */
    private fun registerExternalHandlers() {
        ExternalMessageTool.dispatchPendingWith { jumpUrl, params, _ ->
            navigateIfV2Route(jumpUrl, params)
        }
        ChituJumpUtils.dispatchPendingNavigate { route, _, params ->
            navigateIfV2Route(route, params)
        }
    }

    /**
     * Refreshes only when the status data or the basic info is missing, and the false argument
     * makes it a non-forced refresh, unlike the login event handler.
     */
    private fun recoverDriverInfoIfNeeded(caller: String) {
        if (DriverManager.getInstance().statusData != null && DriverManager.getInstance().basicInfo != null) {
            LogService.getInstance().infoWithTag(logTag, "recoverDriverInfoIfNeeded skip caller=$caller reason=driverInfoReady")
            return
        }
        DriverManager.getInstance().refreshDriverStatus(false)
    }

    /** Alive while neither finishing nor destroyed. */
    fun isEDAlive(): Boolean = !isFinishing && !isDestroyed

    fun getCurrentModuleName(): String? {
        return getCurrentDrnFragment()?.resolveModuleName()
    }

    fun isCurrentMainPage(): Boolean {
        return isMainPageFragment(findTopVisibleFragment(containerId))
    }

    fun isCurrentRestDrn(): Boolean {
        return RestDRNManager.getInstance().isMainPage(getCurrentModuleName())
    }

    fun getCurrentDrnView(): DRNView? = getCurrentDrnFragment()?.drnView
    fun getCurrentDrnPageId(): String? = getCurrentDrnFragment()?.pageId

    private fun dispatchPageStackMutation(mutation: () -> Unit): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false
        }
        runOnUiThread { mutation() }
        return true
    }

    fun setStatusBarLight(isLight: Boolean) {
        // The light-status-bar flag is applied with a transparent status-bar color.
        StatusBarLightingCompat.i(this, isLight, Color.TRANSPARENT)
    }

    /**
     * Converts the JSON result to a map with Gson and copies only Serializable or Parcelable
     * values into the result intent, so null values are skipped. Any exception during conversion
     * is swallowed and no result is set.
     */
    private fun setActivityResult(result: JSONObject?) {
        if (result == null) return
        try {
            val intent = Intent()
            val gson = GsonConverter.getGson()
            val map = gson.fromJson<Map<String, Any>>(result.toString(), MutableMap::class.java)
            for (key in map.keys) {
                val value = map[key]
                if (value is Serializable) {
                    intent.putExtra(key, value)
                } else if (value is Parcelable) {
                    intent.putExtra(key, value)
                }
            }
            setResult(Activity.RESULT_OK, intent)
        } catch (_: Exception) {
        }
    }
}
