/*
 * Runs the privacy-agreement flow. tryShowPrivacyDialog sets the environment and config on the
 * shared PrivacyRemoteManager singleton, then fetches the pending agreement. It either signs that
 * agreement silently or shows it through showAgreementDialog. The dialog's buttons store the
 * user's choice in AccountManager and then pick the next screen from the from argument; some of
 * those paths end in startPrivacyMain. unsignProtocol and postSignedList wrap remote results in a
 * PrivacyBean whose code is REQUEST_SUCCESS or REQUEST_FAILD before handing it to a JSCallback.
 */
package com.didiglobal.express.driver.utils

import android.app.Activity
import android.content.Context
import com.didi.hummer.core.engine.JSCallback
import com.didi.sdk.messagecenter.MessageCenter
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.bean.PrivacyBean
import com.didiglobal.express.driver.common.AccountManager
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.event.LogoutEvent
import com.didiglobal.express.driver.launch.InitPrivacyTask
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.LoginActivity
import com.didiglobal.express.driver.ui.SplashActivity
import com.didiglobal.express.driver.ui.VisitorActivity
import com.didiglobal.express.driver.ui.support.ActivityMaintenance
import com.didiglobal.express.privacy.EnvConfig
import com.didiglobal.express.privacy.PrivacyConfig
import com.didiglobal.express.privacy.PrivacyRemoteManager
import com.didiglobal.express.privacy.bean.AgreementUpdateData

object PrivacyHelper {
    /**
     * Result codes written into PrivacyBean.code for JS callbacks. Any remote errorCode is reduced
     * to REQUEST_FAILD, so callers cannot tell failure kinds apart.
     */
    const val REQUEST_FAILD = -1
    const val REQUEST_SUCCESS = 0


    /**
     * 隐私动态返回的就跳到不同的页面
     */
    @JvmStatic
    fun startPrivacyMain(context: Activity) {
        // The DRN refresh check is the only input here to the destination choice. The mapping
        // itself is done by PrivacyHelperKt.resolveMainDestination.
        val canRefreshDRN: Boolean = RestDRNManager.getInstance().canRefresh()
        val destination = PrivacyHelperKt.resolveMainDestination(canRefreshDRN)
        LogService.getInstance().infoWithTag("PrivacyHelper", "privacy main destination=$destination")
        when (destination) {
            PrivacyMainDestination.SPLASH -> SplashActivity.launch(context)
            PrivacyMainDestination.VISITOR -> VisitorActivity.launch(context)
        }
        // The caller is finished after the launch call, so it drops off the back stack behind the
        // new screen.
        context.finish()
    }

    /**
     * 取消签约协议rpc
     *
     * @param docId 协议id
     * @param callback 结果回调
     */
    fun unsignProtocol(docId: Long, callback: JSCallback) {
        // Each call uses a fresh bean. Only success or failure reaches the callback, and the
        // errorCode argument is dropped.
        val bean = PrivacyBean()
        PrivacyRemoteManager.getInstance().requestUnsign(docId, object : PrivacyRemoteManager.OnSignCallback {
            override fun onSuccess() {
                bean.code = REQUEST_SUCCESS
                callback.call(bean)
            }

            override fun onError(errorCode: Int) {
                bean.code = REQUEST_FAILD
                callback.call(bean)
            }
        })
    }

    /**
     * 退登到登录页
     *
     * @param context 上下文
     */
    fun logoutToLogin(context: Context) {
        // Activities are cleared before LoginActivity starts, so this finishAll call does not
        // close the new login screen.
        ActivityMaintenance.getInstance().finishAll()
        LoginActivity.start(context)
    }

    /**
     * 获取已签约的弹窗列表接口rpc
     *
     * @param callback 结果回调
     */
    fun postSignedList(callback: JSCallback) {
        val bean = PrivacyBean()
        // The scene "app" matches the scene name that tryShowPrivacyDialog sets in the manager
        // config.
        PrivacyRemoteManager.getInstance().requestSignedPopList(
            "app",
            object : PrivacyRemoteManager.OnResultCallback {
                override fun onError(errorCode: Int) {
                    bean.code = REQUEST_FAILD
                    bean.docId = 0
                    callback.call(bean)
                }

                override fun onDocLoaded(data: AgreementUpdateData.Data.DocData?) {
                    data?.let {
                        // A doc_id of zero or below counts as failure. For example, doc_id 12
                        // gives code 0 and docId 12, while doc_id 0 gives code -1 and docId 0.
                        if (it.doc_id > 0) {
                            bean.code = REQUEST_SUCCESS
                            bean.docId = it.doc_id
                            callback.call(bean)
                        } else {
                            bean.code = REQUEST_FAILD
                            bean.docId = 0
                            callback.call(bean)
                        }

                    }
                }
            })
    }

    /**
     * 展示协议弹窗
     *
     * @param data 服务端数据，传null使用客户端文案
     * @param context 上下文
     * @param from    来源
     */
    fun showAgreementDialog(data: AgreementUpdateData.Data.DocData?, context: Activity, from: Int) {
        // Both buttons first store the choice and mark the dialog as shown, then branch on from. A
        // from value other than 0 or 2 stops after the stored flags and the agreement step.
        val listener: DialogUtils.AlertDialogBtnClickListener = object : DialogUtils.AlertDialogBtnClickListener {
            override fun onConfirm() {
                AccountManager.INSTANCE.setPrivacyConfirmed(true)
                AccountManager.INSTANCE.setPrivacyDialogShown()
                // 同意后启动隐私合规初始化任务
                InitPrivacyTask.runFrom("Dialog Agree")
                when (from) {
                    0 -> {
                        // With from 0, the server document is signed only when data is non-null. A
                        // dialog built from client text (data null) signs nothing.
                        data?.run {
                            PrivacyRemoteManager.getInstance().requestSign(doc_id, "app", null)
                        }
                    }

                    2 -> {
                        // The agree path sets account status 1 and the cancel path sets 0. Both
                        // then route through startPrivacyMain, which finishes this activity.
                        AccountManager.INSTANCE.setAccountStatus(1)
                        PrivacyHelper.startPrivacyMain(context)
                    }
                }
            }

            override fun onCancel() {
                AccountManager.INSTANCE.setPrivacyConfirmed(false)
                AccountManager.INSTANCE.setPrivacyDialogShown()
                when (from) {
                    0 -> {
                        // Declining with from 0 tears down the session in this order before
                        // VisitorActivity opens login: push stops, a LogoutEvent is posted, and
                        // null goes to onLoginSuccess.
                        MessageCenter.stopPush()
                        EventService.postEvent(LogoutEvent())
                        LoginService.getInstance().onLoginSuccess(null)
                        VisitorActivity.openLogin(context)
                    }

                    2 -> {
                        AccountManager.INSTANCE.setAccountStatus(0)
                        PrivacyHelper.startPrivacyMain(context)
                    }
                }
            }
        }
        // Each text falls back to a local string resource when data or that field is null. The
        // company name fills both placeholders of the default content.
        val companyVal = context.resources.getString(R.string.company_name)
        val title = data?.title ?: context.resources.getString(R.string.login_deal_didi)
        val content =
            data?.content ?: context.resources.getString(R.string.login_message_leagl, companyVal, companyVal)
        val agreeBtnText = data?.agree_btn_text ?: context.resources.getString(R.string.agree)
        val disagreeBtnText = data?.disagree_btn_text ?: context.resources.getString(R.string.disagree)
        val protocolTitle = data?.link_text ?: context.resources.getString(R.string.login_deal)
        // link_url is read from data directly with no fallback, so a client-text dialog gets a
        // link title but a null link URL.
        DialogUtils.showSplashDialog(
            context,
            title,
            content,
            agreeBtnText,
            disagreeBtnText,
            false,
            false,
            listener,
            protocolTitle,
            data?.link_url,
            null
        )
    }

    /**
     * 尝试弹出隐私弹窗
     *
     * @param context 上下文
     */
    fun tryShowPrivacyDialog(context: Activity) {
        // The checks run in order. A remote environment maps to RELEASE even if the custom check
        // would also pass; if neither check passes, DEBUG is used.
        val config = when {
            Env.isRemoteEnv() -> EnvConfig.RELEASE
            Env.isCustomEnv() -> EnvConfig.PRE_RELEASE
            else -> EnvConfig.DEBUG
        }
        PrivacyRemoteManager.getInstance().setEnvironment(config)
        // Document ids and names are empty and the scene is "app". String values come from the
        // passed activity's resources.
        PrivacyRemoteManager.getInstance().setConfig(object : PrivacyConfig.IConfig {

            override fun getDocIds(): IntArray {
                return IntArray(0)
            }

            override fun getDocNames(): Array<String> {
                return emptyArray()
            }

            override fun getAppId(): Int {
                return CommonUtils.getAppId()
            }

            override fun getAppName(): String {
                return context.getString(R.string.app_name)
            }

            override fun getSceneName(): String {
                return "app"
            }

            fun getCityId(): Int {
                return CommonUtils.getCityId()
            }

            fun getPhone(): String {
                // A null phone value from WsgSecInfo.p() becomes an empty string.
                val phone = WsgSecInfo.p()
                phone?.let {
                    return it
                }
                return ""
            }

            override fun getCaller(): String {
                return context.getString(R.string.privacy_caller)
            }

            override fun getToken(): String {
                // The ticket is read twice. A null ticket is sent as an empty token.
                return if (PrivacyService.getInstance().ticket != null) PrivacyService.getInstance().ticket else ""
            }

            fun getExtraInfo(): String {
                return ""
            }
        })
        PrivacyRemoteManager.getInstance().requestPopList(
            "app",
            object : PrivacyRemoteManager.OnResultCallback {
                override fun onError(errorCode: Int) {
                }

                override fun onDocLoaded(data: AgreementUpdateData.Data.DocData) {
                    // Only status 0 is acted on. On the first such load, the remote-shown flag is
                    // unset, so the document is signed silently and the flag is set. On later
                    // loads, the flag is set, so the dialog is shown with from 0.
                    if (data.status == 0) {
                        // 静默同意
                        if (AccountManager.INSTANCE.isRemotePrivacyDialogShown().not()) {
                            LogService.getInstance().infoWithTag("PrivacyHelper", "is not Silent Sign RemoteProtocol")
                            PrivacyRemoteManager.getInstance().requestSign(data.doc_id, "app", null)
                            AccountManager.INSTANCE.setRemotePrivacyDialogShown()
                        } else {
                            PrivacyHelper.showAgreementDialog(data, context, 0)
                        }
                    }
                }
            })
    }
}
