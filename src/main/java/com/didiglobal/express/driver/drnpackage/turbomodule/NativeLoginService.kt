/*
 * Exposes login actions to the React Native side, running native navigation and logout work on the
 * UI thread. `logout` shows a loading dialog, calls the logout API, and then runs
 * `LoginBusiness.logOutOperation` on the UI thread. It does this whether the request succeeds or
 * fails. The remaining methods hand work off by posting events through `EventService` or by
 * delegating to `LoginBusiness`.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didichuxing.kop.ErrorBean
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeLoginServiceSpec
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.event.ApiLoginProcessEvent
import com.didiglobal.express.driver.event.NotifyQueryEvent
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.http.EDHttpListener
import com.didiglobal.express.driver.hummer.export.LoginBusiness
import com.didiglobal.express.driver.manager.API
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.ui.VisitorActivity
import com.didiglobal.express.driver.utils.FastMsgRecvUtils
import com.didiglobal.express.driver.utils.UIUtils
import com.didiglobal.express.driver.utils.UiThreadHandler
import com.facebook.react.bridge.ReactApplicationContext

class NativeLoginService(private val reactContext: ReactApplicationContext?) :
    NativeLoginServiceSpec(reactContext) {
    override fun goToLogin() {
        UiThreadHandler.post {
            // When `RestDRNManager` allows the REST DRN path, this goes through
            // `LoginService.logout()` instead of opening the visitor login screen directly.
            if (RestDRNManager.getInstance().canUseRestDrn()) {
                LoginService.getInstance().logout()
            } else {
                VisitorActivity.openLogin(reactContext)
            }
        }
    }

    override fun logout() {
        UiThreadHandler.post {
            // A throttled call returns before anything else runs, so it shows no dialog and sends
            // no request.
            if (FastMsgRecvUtils.isShortIntervalThrottled()) return@post

            // The loading dialog appears only when the application has a current activity; without
            // one, the logout request is still sent.
            DriverApplication.getInstance().activity?.let {
                UIUtils.createLoadingDialog(it.fragmentManager, "show", true)
            }
            // Both callbacks end in the same `LoginBusiness.logOutOperation`, so the local logout
            // happens even when the server call fails. Each callback reposts that step to the UI
            // thread.
            API.logout(object : EDHttpListener<Any?>() {
                private fun logOutAfterError(mNativeLoginService: NativeLoginService) {
                    LoginBusiness.logOutOperation(mNativeLoginService.reactApplicationContext)
                }

                override fun onFailure(bean: ErrorBean<*>?) {
                    UiThreadHandler.post { logOutAfterError(this@NativeLoginService) }
                }

                override fun onSuccess(o: Any?) {
                    UiThreadHandler.post { logOutAfterSuccess(this@NativeLoginService) }
                }

                private fun logOutAfterSuccess(mNativeLoginService: NativeLoginService) {
                    LoginBusiness.logOutOperation(mNativeLoginService.reactApplicationContext)
                }
            })
        }
    }

    override fun logoutToPassport(phone: String?) {
        LoginBusiness.logout(reactApplicationContext, phone)
    }

    override fun notifyQueryGroupCityId() {
        // A group city id of 0 posts the query event; any other value posts nothing.
        if (DriverManager.getInstance().getGroupCityId() == 0) {
            EventService.postEvent(NotifyQueryEvent())
        }
    }

    override fun relogin() {
        EventService.postEvent(ApiLoginProcessEvent())
    }

    companion object {
        const val NAME: String = "NativeLoginService"
    }
}
