/*
 * Handles replies to a QR code status query made for a VerifyQrCodePresenter. On a network
 * failure, the presenter's view is asked to query status again. Errno 0 with data hands that data
 * to the view. Errno 41072 shows a toast and calls presenter.queryQRCodeStatus again after 2000
 * ms.
 */
package com.didi.unifylogin.presenter

import android.text.TextUtils
import com.didi.one.unifylogin.login.R
import com.didi.sdk.util.UiThreadHandler
import com.didi.unifylogin.base.net.pojo.response.QRCodeResponse
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment
import com.didi.unifylogin.utils.LangLoginUtil
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback
import java.io.IOException

class QueryQrCodeStatusCallback(private val presenter: VerifyQrCodePresenter, fragment: ILoginBaseFragment) : LoginServiceCallback<QRCodeResponse>(fragment) {

    override fun onFailure(e: IOException?) {
        super.onFailure(e)
        presenter.view.queryStatus()
    }

    /**
     * Returns true when the reply is handled here. Any other errno, or errno 0 with null data,
     * returns false.
     */
    override fun handleResponse(response: QRCodeResponse): Boolean {
        when (response.errno) {
            0 -> {
                response.data?.run {
                    presenter.view.queryQrCodeResponse(this)
                    // This return leaves handleResponse itself, not only the run block.
                    return true
                }
            }
            41072 -> {
                // The server's error text is shown when present; otherwise the localized network
                // error string is used.
                presenter.view.showShortToast(if (!TextUtils.isEmpty(response.error)) response.error else LangLoginUtil.getString(context, R.string.login_unify_net_error_new))
                //失败后2s 请求一次
                UiThreadHandler.postDelayed({
                    presenter.queryQRCodeStatus()
                }, 2000)
                return true
            }
        }
        return false
    }
}
