/*
 * Shows the disabled-account notice and lets the user withdraw money, appeal, retake a course or
 * reach support from a toolbar menu. onCreate wires the buttons and toolbar, then calls
 * loadFreezeInfo. That response decides whether the relearn button shows, fills the description
 * text, and logs the user out when the account status is 10. The relearn button either opens a
 * course URL it already has or first asks the server for one through confirmRestudy. Both routes
 * open the page for a result, and a RESULT_OK return reloads the freeze info.
 */
package com.didiglobal.express.driver.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.didiglobal.express.driver.ui.widget.ToolBar
import com.didi.hummer.adapter.navigator.NavPage
import com.didichuxing.kop.ErrorBean
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.common.UrlConfig
import com.didiglobal.express.driver.databinding.ActivityAccountDisableTipsBinding
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.http.EDHttpListener
import com.didiglobal.express.driver.http.response.ConfirmRestudyResponse
import com.didiglobal.express.driver.http.response.FreezeInfoResponse
import com.didiglobal.express.driver.manager.API
import com.didiglobal.express.driver.ui.base.BaseActivity
import com.didiglobal.express.driver.ui.support.ActivityMaintenance
import com.didiglobal.express.driver.ui.support.ButtonOption
import com.didiglobal.express.driver.ui.support.OnValidClickListener
import com.didiglobal.express.driver.ui.webview.WebViewActivity
import com.didiglobal.express.driver.ui.widget.ToolBarDropdownWindow
import com.didiglobal.express.driver.utils.RouteUtils
import com.didiglobal.express.driver.utils.ToastUtils
import org.apache.commons.lang3.text.StrBuilder

class AccountDisableTipsActivity : BaseActivity() {
    private lateinit var binding: ActivityAccountDisableTipsBinding
    /**
     * Set to true only by loadFreezeInfo when the response carries a course URL; nothing here sets
     * it back to false.
     */
    var restudyEnabled: Boolean = false
    var restudyUrl: String =""
    /**
     * Passed as the third argument to startWebPageForResult on both relearn paths.
     */
    var restudyPeriod = 90

    // Each '$'-separated segment of the description goes on its own line
    fun formatFreezeDesc(inputStr: String): String {
        // String.split with a String argument treats "$" literally, not as a regex. Example: "a$b"
        // gives ["a","b"] and the result "a\nb\n"; the last segment also gets a newline, and an
        // empty input yields a single "\n".
        val array = inputStr.split("$")
        val sb = StrBuilder()
        for (segment in array) {
            sb.append(segment).append("\n")
        }
        return sb.toString()
    }

    /**
     * Asks the server for a course URL when loadFreezeInfo did not supply one. A null response, a
     * null URL or a URL not starting with "http" ends the flow with nothing opened, and failures
     * are dropped without feedback.
     */
    fun confirmRestudy() {
        API.confirmRestudy(object : EDHttpListener<ConfirmRestudyResponse?>() {
            override fun onSuccess(response: ConfirmRestudyResponse?) {
                if (response == null || response.restudyUrl == null) {
                    return
                }
                if (response.restudyUrl.startsWith("http")) {
                    WebViewActivity.startWebPageForResult(
                        this@AccountDisableTipsActivity,
                        response.restudyUrl,
                        restudyPeriod
                    )
                }
            }

            override fun onFailure(bean: ErrorBean<*>) {}
        })
    }

    /**
     * Dispatches on which bound view was clicked; the relearn branch opens the stored URL once
     * restudyEnabled is set, otherwise it fetches a URL through confirmRestudy.
     */
    private val clickListener: View.OnClickListener = object : OnValidClickListener() {
        override fun onValidClick(v: View) {
            if (v == binding.btnTakeMoney) {
                WebViewActivity.startWebPage(this@AccountDisableTipsActivity, UrlConfig.H5.MY_WALLET)
            } else if (v == binding.btnTakeAppeal) {
                WebViewActivity.startWebPage(this@AccountDisableTipsActivity, UrlConfig.H5.H5_APPEAL)
            } else if (v == binding.btnReLearn) {
                if (this@AccountDisableTipsActivity.restudyEnabled) {
                    WebViewActivity.startWebPageForResult(
                        this@AccountDisableTipsActivity,
                        this@AccountDisableTipsActivity.restudyUrl,
                        restudyPeriod
                    )
                } else {
                    this@AccountDisableTipsActivity.confirmRestudy()
                }
            }
        }
    }

    /**
     * Finishes the activities tracked by ActivityMaintenance and passes null to
     * LoginService.onLoginSuccess, then starts LoginActivity with FLAG_ACTIVITY_NEW_TASK.
     */
    fun logoutToLogin() {
        ActivityMaintenance.getInstance().finishAll()
        LoginService.getInstance().onLoginSuccess(null)
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Back presses are swallowed, so the user leaves only through the buttons, the toolbar menu or
     * the logout in loadFreezeInfo.
     */
    override fun onBackPressed() {
        // do nothing
    }

    fun loadFreezeInfo() {
        API.fetchFreezeInfo(object : EDHttpListener<FreezeInfoResponse?>() {
            override fun onSuccess(response: FreezeInfoResponse?) {
                if (response != null) {
                    val redFrozen = response.redLineFrozen
                    // The button shows only when a chance remains and redLineFrozen is exactly 0;
                    // hasRestudyChance true with redLineFrozen 1 hides it.
                    val showReStudy = response.hasRestudyChance && redFrozen == 0
                    if (showReStudy) {

                        binding.btnReLearn?.visibility = View.VISIBLE

                        // Without a URL the button keeps its layout text and restudyEnabled keeps
                        // its old value, so a click goes through confirmRestudy unless an earlier
                        // load set it.
                        if (response.restudyUrl != null) {
                            binding.btnReLearn.setText(getString(R.string.continue_restudy))
                            restudyEnabled = true
                            restudyUrl = response.restudyUrl
                        }
                    } else {

                        // INVISIBLE keeps the button's space in the layout, unlike GONE.
                        binding.btnReLearn?.visibility = View.INVISIBLE
                    }
                    if (response.freezePageDesc != null) {
                        val freezeStr = formatFreezeDesc(response.freezePageDesc!!)
                        binding.tvFreezyDesc.text = freezeStr
                    }
                    // Status 10 shows a toast and logs out to the login screen; any other status
                    // leaves this page open.
                    if (response.accountStatus == 10) {

                        ToastUtils.show(this@AccountDisableTipsActivity, "账号已恢复正常，请重新登录")
                        this@AccountDisableTipsActivity.logoutToLogin()
                    }
                }
            }

            override fun onFailure(bean: ErrorBean<*>) {
                ToastUtils.show(this@AccountDisableTipsActivity, "冻结状态获取失败")
            }
        })
    }

    /**
     * The request code is not compared, so any RESULT_OK refetches freeze info and reruns the
     * button, description and status handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            this.loadFreezeInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountDisableTipsBinding.inflate(
            layoutInflater
        )
        setContentView(binding.getRoot())
        if (binding.btnTakeMoney != null) {
            binding.btnTakeMoney.setOnClickListener(clickListener)
        }
        if (binding.btnReLearn != null) {
            binding.btnReLearn.setOnClickListener(clickListener)
        }
        binding.btnTakeAppeal.setOnClickListener(clickListener)
        val toolBar = binding.toolBar
        if (toolBar != null) {
            toolBar.setTitle(R.string.toast_acccount_disable_title)
            toolBar.setRightText(R.string.more)
            // The dropdown and its two options are rebuilt on every tap of the right toolbar text.
            toolBar.setOnToolBarClickListener(object : ToolBar.OnToolBarClickAdapter() {
                override fun onRightClick() {
                    val window = ToolBarDropdownWindow(this@AccountDisableTipsActivity)
                    val options: MutableList<ButtonOption?> = ArrayList()
                    options.add(
                        ButtonOption(
                            openCustomerService@{ v: View ->
                                WebViewActivity.startWebPage(
                                    this@AccountDisableTipsActivity,
                                    UrlConfig.H5.H5_CUSTOMER_SERVICE
                                )
                            },
                            resources.getString(R.string.text_contact_service)
                        )
                    )
                    options.add(
                        ButtonOption(
                            openWithdrawPrivacy@{ v: View ->
                                val navPage = NavPage()
                                navPage.id = "WithdrawPrivacyPage.js"
                                val args: MutableMap<String?, Any?> = HashMap()
                                args["type"] = 2
                                args["moduleID"] = "setting";
                                navPage.params = args
                                navPage.url = Env.getHummerRoot() + navPage.id
                                RouteUtils.openPage(this@AccountDisableTipsActivity, navPage)
                            },
                            resources.getString(R.string.text_cancellation)
                        )
                    )
                    window.populate(options)
                    window.show(binding.toolBar)
                }
            })
        }
        // Fetched once per creation; later refreshes come only from onActivityResult.
        this.loadFreezeInfo()
    }

}
