/*
 * Visitor-mode home screen: it shows a non-swipeable ViewPager2 with four bottom tabs, and it
 * turns login-flow EventBus events into navigation, dialogs and toasts. onCreate sets the content
 * view, then initViews finds the views and calls initTabs, which fills the parallel tab arrays and
 * calls selectTab(0). selectTab and updateStatusBar share those arrays and the order-tab views, so
 * neither may run before initTabs. Each @Subscribe handler runs on the main thread. Login success
 * sends the user to MainActivity. Register, audit, account and frozen events open Dimina, web or
 * Hummer pages. Error events show a dialog.
 */
package com.didiglobal.express.driver.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ActivityUtils
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.unifylogin.api.OneLoginFacade
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.dimina.DiminaContainerActivity
import com.didiglobal.express.driver.dimina.DiminaPage
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.event.ApiGoAccountDisableEvent
import com.didiglobal.express.driver.event.ApiLoginErrorEvent
import com.didiglobal.express.driver.event.ApiLoginProcessEvent
import com.didiglobal.express.driver.event.ApiLoginRegisterEvent
import com.didiglobal.express.driver.event.ApiLoginSuccessEvent
import com.didiglobal.express.driver.event.ApiLoginVerifyEvent
import com.didiglobal.express.driver.event.ApiOpenAccountSuccessEvent
import com.didiglobal.express.driver.event.RecruitLogoutEvent
import com.didiglobal.express.driver.event.RequestFailedEvent
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.base.BaseActivity
import com.didiglobal.express.driver.ui.support.ActivityMaintenance
import com.didiglobal.express.driver.ui.support.OnValidClickListener
import com.didiglobal.express.driver.ui.support.VisitorFragmentPagerAdapter
import com.didiglobal.express.driver.ui.webview.WebViewActivity
import com.didiglobal.express.driver.utils.DialogUtils
import com.didiglobal.express.driver.utils.ExitAppUtil
import com.didiglobal.express.driver.utils.RouteUtils
import com.didiglobal.express.driver.utils.ToastUtils
import com.didiglobal.express.driver.utils.UIUtils
import com.didiglobal.express.driver.utils.UpgradeSDKUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VisitorActivity : BaseActivity() {

    /**
     * Log tag passed to LogService in updateApollo.
     */
    private val tag = "ExpressDriver_VisitorActivity"
    private var viewPager: ViewPager2? = null
    private var orderText: TextView? = null
    private var orderIcon: ImageView? = null
    private var taskText: TextView? = null
    private var taskIcon: ImageView? = null
    private var messageText: TextView? = null
    private var messageIcon: ImageView? = null
    private var aboutmeText: TextView? = null
    private var aboutmeIcon: ImageView? = null
    private var homeOrderSelectIcon: ImageView? = null
    private var pointView: View? = null
    private var pagerAdapter: VisitorFragmentPagerAdapter? = null
    /**
     * Filled by the ApiLoginErrorEvent handler just before they are shown in its dialog.
     */
    private var errorTitle: String? = null
    private var errorMessage: String? = null
    /**
     * The five lateinit arrays are indexed by tab position: 0 order, 1 task, 2 message, 3 about
     * me. They are only assigned in initTabs, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var unselectedIcons: IntArray
    private lateinit var selectedIcons: IntArray
    private lateinit var tabTexts: Array<TextView?>
    private lateinit var tabIcons: Array<ImageView?>
    private lateinit var tabTitles: Array<String>
    /**
     * Upper bound of the reset loop in selectTab; it stays 0 until initTabs sets it.
     */
    private var tabCount = 0

    /**
     * Builds a Hummer NavPage whose file is chosen by type, then opens it through RouteUtils. Type
     * 0 opens OpenAccountPage.js with moduleID "support". Type 1 opens OpenAccountResultPage.js
     * with a nested "status" map. For example, type=1, amount=12.5 and driverId=7 give params
     * {status={amount=12.5, driverId=7, realStatus=…, showLogout=true}, moduleID=recruit}.
     */
    private fun openAccountPage(
        type: Int,
        amount: Double,
        driverId: Long,
        realStatus: Int,
        balanceState: Int
    ) {
        val webViewIntent = Intent(this, CustomHummerActivity::class.java)
        val page = NavPage()
        val fileName = when (type) {
            0 ->{
                page.params = hashMapOf<String, Any>("moduleID" to "support")
                "OpenAccountPage.js"
            }
            1 ->{
                page.params = hashMapOf<String, Any>("status" to hashMapOf<String, Any>(
                    "amount" to amount,
                    "driverId" to driverId,
                    "realStatus" to realStatus,
                    "showLogout" to true
                ), "moduleID" to "recruit"
                )

                "OpenAccountResultPage.js"
            }
            else -> null

        }
        // The page id and its URL are both derived from the same file name, with the URL being the
        // Hummer root followed by that name.
        page.id = fileName
        page.url = Env.getHummerRoot() + fileName
        RouteUtils.openPage(this, page)
    }

    companion object {

        /**
         * 打开登录界面
         */
        fun openLogin(context: Context?) {
            // Closes the activities tracked by ActivityMaintenance before the login screen starts.
            ActivityMaintenance.getInstance().finishAll()
            LoginActivity.start(context)
        }

        fun launch(context: Context) {
            val intent = Intent(context, VisitorActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // Android throws otherwise.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun initTabs() {
        // The order here must match the indices used by tabClickListener and by the icon arrays
        // below.
        tabTexts = arrayOf<TextView?>(orderText, taskText, messageText, aboutmeText)
        tabIcons = arrayOf<ImageView?>(orderIcon, taskIcon, messageIcon, aboutmeIcon)

        // 获取文本资源
        tabTitles = arrayOf<String>(
            resources.getString(R.string.text_tab_home),
            resources.getString(R.string.text_tab_task),
            resources.getString(R.string.text_tab_msg),
            resources.getString(R.string.text_tab_aboutme)
        )

        // 图标默认置灰
        unselectedIcons = intArrayOf(
            R.mipmap.ic_home_order_unselect,
            R.mipmap.ic_home_task_unselect,
            R.mipmap.ic_home_msg_unselect,
            R.mipmap.ic_home_me_unselect
        )

        // 图标点击色
        selectedIcons = intArrayOf(
            R.mipmap.ic_home_order_select,
            R.mipmap.ic_home_task_select,
            R.mipmap.ic_home_msg_select,
            R.mipmap.ic_home_me_select
        )


        // Kept equal to the length of the four arrays above; selectTab loops up to it.
        tabCount = 4
        for (i in 0..3) {
            tabTexts[i]?.run { text = tabTitles[i] }
        }
        // Selecting tab 0 also applies the dark status bar and the large order icon through
        // updateStatusBar(true).
        selectTab(0)
    }

    private fun initViews() {
        viewPager = findViewById(R.id.viewPager_main)
        orderText = findViewById(R.id.tv_order)
        orderIcon = findViewById(R.id.iv_order)
        taskText = findViewById(R.id.tv_task)
        taskIcon = findViewById(R.id.iv_task)
        messageText = findViewById(R.id.tv_message)
        messageIcon = findViewById(R.id.iv_message)
        aboutmeText = findViewById(R.id.tv_aboutme)
        aboutmeIcon = findViewById(R.id.iv_aboutme)
        pointView = findViewById(R.id.view_point)
        // The point view starts hidden, and nothing in this class shows it again.
        pointView?.run { visibility = View.GONE }
        homeOrderSelectIcon = findViewById(R.id.iv_home_order_select)
        // This large order icon replaces the order text and icon while tab 0 is selected; see
        // updateStatusBar.
        homeOrderSelectIcon?.run { setImageResource(R.mipmap.ic_home_order_select) }
        findViewById<View>(R.id.layout_order).setOnClickListener(tabClickListener)
        findViewById<View>(R.id.layout_task).setOnClickListener(tabClickListener)
        findViewById<View>(R.id.layout_message).setOnClickListener(tabClickListener)
        findViewById<View>(R.id.layout_aboutme).setOnClickListener(tabClickListener)
        // The adapter decides which fragment each page index shows; the tab indices 0–2 are passed
        // to it through setCurrentItem.
        pagerAdapter = VisitorFragmentPagerAdapter(this)
        viewPager?.run {
            adapter = pagerAdapter
            //禁止滑动，仅点击切换页面
            isUserInputEnabled = false
        }
        //沉浸式状态栏
        updateStatusBar(true)
        //初始化底部tab
        initTabs()
    }

    /**
     * Logs the call, then calls Apollo.c(). It runs only from the login-success handler.
     */
    private fun updateApollo() {
        LogService.getInstance().infoWithTag(tag, " updateApollo")
        Apollo.c()
    }

    /**
     * Maps each tab layout to its page index. The about-me layout never switches page; tapping it
     * calls LoginService logout instead. Clicks from any other view are ignored.
     */
    private val tabClickListener = object : OnValidClickListener() {
        public override fun onValidClick(v: View) {
            when (v.id) {
                R.id.layout_order -> {
                    // The page is set here with the default scroll, and selectTab then sets the
                    // same index again with no animation.
                    viewPager?.setCurrentItem(0)
                    selectTab(0)
                }
                R.id.layout_task -> {
                    viewPager?.setCurrentItem(1)
                    selectTab(1)
                }
                R.id.layout_message -> {
                    viewPager?.setCurrentItem(2)
                    selectTab(2)
                }
                R.id.layout_aboutme -> {
                    LoginService.getInstance().logout()
                }
                else -> {
                }
            }
        }
    }

    /**
     * First resets every tab to the grey text and unselected icon, then highlights only the given
     * index. The index must be in 0..3, or the array access throws. For example, selectTab(2)
     * greys all four tabs, colors the message text with main_color, shows ic_home_msg_select and
     * calls updateStatusBar(false).
     */
    fun selectTab(index: Int) {
        viewPager?.setCurrentItem(index, false)
        for (i in 0 until tabCount) {
            tabTexts[i]?.setTextColor(resources.getColor(R.color.text_home_unselect))
            tabIcons[i]?.setImageResource(unselectedIcons[i])
        }
        tabTexts[index]?.setTextColor(resources.getColor(R.color.main_color))
        tabIcons[index]?.setImageResource(selectedIcons[index])
        updateStatusBar(index == 0)
    }

    /**
     * When true (tab 0 selected), it applies the color_1E1E25 status color, shows the large order
     * icon and hides the small order text and icon. When false, it reverses those visibilities and
     * uses setting_item_empty. The second argument to i differs between the two branches.
     */
    fun updateStatusBar(isShow: Boolean) {
        if (isShow) {
            StatusBarLightingCompat.i(
                this,
                false,
                resources.getColor(R.color.color_1E1E25)
            )
            homeOrderSelectIcon?.run { visibility = View.VISIBLE }
            orderText?.run { visibility = View.GONE }
            orderIcon?.run { visibility = View.GONE }
        } else {
            StatusBarLightingCompat.i(
                this,
                true,
                resources.getColor(R.color.setting_item_empty)
            )
            homeOrderSelectIcon?.run { visibility = View.GONE }
            orderText?.run { visibility = View.VISIBLE }
            orderIcon?.run { visibility = View.VISIBLE }
        }
    }

    /**
     * Back never simply finishes this screen; it is handed to ExitAppUtil.exitApp.
     */
    override fun onBackPressed() {
        ExitAppUtil.exitApp(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView, and applied again for tab 0 by initViews through
        // updateStatusBar(true).
        StatusBarLightingCompat.i(this, false, resources.getColor(R.color.color_1E1E25))
        setContentView(R.layout.activity_main)
        initViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RequestFailedEvent) {
        ToastUtils.show(this@VisitorActivity, event.msg)
    }

    /**
     * When the screen comes back while login is still in progress, a loading dialog tagged
     * "visitorLoginProcess" is shown; otherwise any dialog with that tag is dismissed. The
     * login-success handler dismisses the same tag.
     */
    override fun onRestart() {
        super.onRestart()
        if (DriverManager.getInstance().isLoginInProcess) {
            UIUtils.createLoadingDialog(fragmentManager, "visitorLoginProcess", true)
        } else {
            UIUtils.dismissDialogIfExist(this, "visitorLoginProcess")
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the upgrade initialization when the activity is already finishing.
        if (!isFinishing) {
            UpgradeSDKUtil.asyncInit(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RecruitLogoutEvent) {
        // The toast is shown only for a non-empty message.
        if (!TextUtils.isEmpty(event.msg)) {
            ToastUtils.show(this@VisitorActivity, event.msg)
        }
        // onLoginSuccess(null) is called first, then logout, in that order.
        LoginService.getInstance().onLoginSuccess(null)
        LoginService.getInstance().logout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ApiLoginSuccessEvent?) {
        // Dismisses the login loading dialog, calls updateApollo and starts MainActivity. It then
        // finishes, so this visitor screen does not stay behind MainActivity.
        UIUtils.dismissDialogIfExist(this, "visitorLoginProcess")
        updateApollo()
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ApiLoginProcessEvent?) {
        // Finishes only the first WebViewActivity found in the activity list, then requests the
        // driver status for the current OneLogin uid.
        for (activity in ActivityUtils.getActivityList()) {
            if (activity is WebViewActivity) {
                activity.finish()
                break
            }
        }
        DriverManager.getInstance().loginGetDriverStatus(false, OneLoginFacade.getStore().longUid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ApiLoginRegisterEvent?) {
        // A null event, or one with byWeb false, takes the native Dimina container path. Both
        // paths use the same register entry path; the web path adds the recruit URL with
        // hideNaviBar=true&from=login.
        if (event != null && event.byWeb) {

            val page = DiminaPage().apply {
                entryPath = "subpackages/driver-register/index"
            }
            WebViewActivity.startWithDiminaPage(
                this,
                "${Env.getRecruitUrl()}hideNaviBar=true&from=login",
                page
            )
        } else {
            val page = DiminaPage().apply {
                entryPath = "subpackages/driver-register/index"
            }
            val nextIntent = DiminaContainerActivity.createIntent(this, page)
            startActivity(nextIntent)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ApiLoginVerifyEvent) {
        // Unlike the other Hummer pages, this one is started directly with the NavPage in the
        // "PAGE_MODEL" extra instead of going through RouteUtils. The event's cityId and companyId
        // are passed as page params.
        val webViewIntent = Intent(this, CustomHummerActivity::class.java)
        val page = NavPage().apply {
            params = hashMapOf<String, Any>("cityId" to event.cityId, "companyId" to event.companyId, "moduleID" to "recruit")
        }

        val fileName = "RecruitAuditPage.js"
        page.id = fileName
        page.url = Env.getHummerRoot() + fileName
        webViewIntent.putExtra("PAGE_MODEL", page)
        startActivity(webViewIntent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(evt: ApiOpenAccountSuccessEvent) {
        // Copies every event field into openAccountPage, which chooses the page by type.
        val type = evt.type
        val amount = evt.amount
        val driverId = evt.driverId
        val realStatus = evt.realStatus
        val balanceState = evt.balanceState
        openAccountPage(type, amount, driverId, realStatus, balanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ApiGoAccountDisableEvent?) {
        val page = NavPage().apply {
            // The frozen-account page gets only moduleID "index" and no account data from the
            // event.
            params = mutableMapOf("moduleID" to "index")
        }
        val fileName = "AccountFrozenPage.js"
        page.id = fileName
        page.url = Env.getHummerRoot() + fileName
        RouteUtils.openPage(this, page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(evt: ApiLoginErrorEvent) {
        // errorType 0 selects the "account disabled" title and message; every other value selects
        // the "account unbound" pair.
        errorTitle =
            if (evt.errorType == 0) resources.getString(R.string.toast_acccount_disable_title) else resources.getString(
                R.string.toast_acccount_unbind_title
            )
        errorMessage =
            if (evt.errorType == 0) resources.getString(R.string.toast_acccount_disable) else resources.getString(
                R.string.toast_acccount_unbind
            )
        DialogUtils.showSimpleDialog(this, errorTitle, errorMessage, resources.getString(R.string.toast_acccount_i_know
            ), null, false, true,
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onCancel() {}
                override fun onConfirm() {

                }
            })
    }
}
