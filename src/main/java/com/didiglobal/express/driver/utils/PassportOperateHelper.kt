/*
 * Carries out account-center actions picked by the "passportType" entry of params: phone change,
 * password change or logout. Unknown or missing types do nothing. Password and phone changes open
 * login SDK pages.
 */
package com.didiglobal.express.driver.utils

import android.app.Activity
import android.content.Context
import com.didi.sdk.util.ToastHelper
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.LoginListeners
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.hummer.route.OPRouteBridgeHelper
import com.didiglobal.express.driver.manager.DriverManager

/**
 * @des: 用户中心信息修改
 */
object PassportOperateHelper {

    fun handleOperation(context: Context, params: Map<String, Any>) {
        val tag = params["passportType"]
        // The when matches with equals, so the value in params must have the same type as the
        // PassportOperateType constants to select a branch.
        when (tag) {
            OPRouteBridgeHelper.PassportOperateType.MODIFY_PHONE -> {
                changePhone(context)
            }
            OPRouteBridgeHelper.PassportOperateType.MODIFY_PSD -> {
                modifyPassword(context)
            }
            OPRouteBridgeHelper.PassportOperateType.LOGIN -> {
                //登出
                LoginService.getInstance().logout()
            }
        }
    }

    private fun modifyPassword(context: Context) {
        // Both callbacks are empty, so the result is ignored.
        OneLoginFacade.getAction().go2ModifyPassword(context, object : LoginListeners.ModifyPasswordListener {
            override fun onSuccess(activity: Activity) {
            }

            override fun onCancel() {
            }
        })
    }

    private fun changePhone(context: Context) {
        // Only a logged-in user can change the phone number; otherwise a toast asks them to log in
        // again.
        if (OneLoginFacade.getStore().isLoginNow()) {
            // longUid is read before the change page opens and is passed to updateMobile once the
            // change succeeds.
            val oriPhone = OneLoginFacade.getStore().longUid
            OneLoginFacade.getAction()
                .go2ChangePhone(context, object : LoginListeners.SetCellListener {
                    override fun onSuccess(activity: Activity) {
                        DriverManager.getInstance().updateMobile(oriPhone)
                        ToastHelper.showShortCompleted(context, R.string.modify_phone_success)
                    }

                    override fun onCancel() {
                    }
                })
        } else {
            ToastHelper.showShortInfo(context, R.string.relogin_to_modify_phone)
        }
    }
}
