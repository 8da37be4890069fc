/*
 * Receives the login type list when it is fetched again after expiry. On errno 0 it stores the
 * list, the request time and a validity flag in LoginStore, then notifies the registered login
 * type callback if there is one. Other errno values, a null response and network failures are only
 * logged.
 */
package com.didi.unifylogin.strategy

import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse
import com.didi.unifylogin.callback.CallbackManager
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LoginLog
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class IssuedRecommendCallback : RpcService.Callback<LoginTypeResponse> {

    private val TAG: String = "IssuedRecommendStrategy"

    override fun onSuccess(response: LoginTypeResponse?) {
        response?.let {
            when(it.errno) {
                0 -> {
                    LoginLog.write(TAG, "expired and retry - getLoginType success ${it.errno}")
                    // LoginStore is filled before the login type callback is invoked, in this
                    // order.
                    LoginStore.getInstance().availableLoginType = it.loginTypeList
                    LoginStore.getInstance().loginTypeRequestTime = it.time
                    LoginStore.getInstance().setAndSaveLoginTypeValidity(true)
                    CallbackManager.getLoginTypeCallback()?.onSuccess()
                }
                else -> {
                    LoginLog.write(TAG, "expired and retry - getLoginType response ${it.errno}")
                }
            }
        } ?: LoginLog.write(TAG, "response is null")
    }

    override fun onFailure(e: IOException?) {
        LoginLog.write(TAG, "expired and retry - getLoginType failure ${e?.message}")
    }

}
