/*
 * Answers JS requests for the current login state. getUserInfo checks that the OneLogin store
 * exists and that a callback was given, then returns the map built by wrapLoginInfo.
 */
package com.didiglobal.express.driver.dimina

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule
import com.didi.dimina.container.bridge.base.JsInterface
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule
import com.didi.dimina.container.util.CallBackUtil
import com.didi.unifylogin.api.OneLoginFacade
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.service.log.LogService
import org.json.JSONObject
import java.util.HashMap

@DMServiceSubBridgeModule(level = 0, preCreateInstance = true)
class OneLoginSubJSBridge(private val mDMMina: DMMina) : BaseServiceModule(mDMMina) {


    /*0. getUserInfo接口*/
    @JsInterface("getUserInfo")
    fun getUserInfo(paras: JSONObject, callback: CallbackFunction?) {

        LogService.getInstance().info("getUserInfo()  paras:${paras}")


        // Checked before anything else, because wrapLoginInfo reads isLoginNow from this store
        // without a null check.
        if (OneLoginFacade.getStore() == null) {
            LogService.getInstance().info("getUserInfo()  OneLogin未初始化")
            CallBackUtil.callbackFail(null,"OneLogin未初始化",callback,1,null)
            return
        }


        // Without a callback there is nowhere to send the data, so no login info is built.
        if (callback == null) {
            LogService.getInstance().info("getUserInfo()  callback==null")
            return
        }

        val content = wrapLoginInfo()
        // Only the keys are logged so the login ticket and phone number stay out of the log
        LogService.getInstance().info("getUserInfo()  最后返回的信息是:" + content.keys)
        CallBackUtil.callbackSuccess(content, callback)

    }


    /**
     * Fills either a caller-supplied map, which is changed in place and returned, or a new
     * HashMap. Logged in, it holds login true, ticket, uid and phone {"value", "zone": ""}. Logged
     * out, token and uid are empty strings, phone is an empty map and there is no "login" key.
     */
    fun wrapLoginInfo(content: MutableMap<String, Any?>? = null): Map<String, Any?> {
        val result: MutableMap<String, Any?> = if ((content == null)) HashMap() else content

        val phone = HashMap<String, Any?>()

        if (OneLoginFacade.getStore().isLoginNow) {
            LogService.getInstance().info("wrapLoginInfo() 此时是登录状态")
            val service = PrivacyService.getInstance()
            result["login"] = true
            result["ticket"] = service.getTicket()
            result["uid"] = service.getLongUid()

            phone["value"] = service.getPhone()
            phone["zone"] = ""
            result["phone"] = phone
        } else {
            LogService.getInstance().info("wrapLoginInfo() 此时未登录")
            result["token"] = ""
            result["uid"] = ""
            result["phone"] = phone
        }

        // Only the keys are logged, as in getUserInfo.
        LogService.getInstance().info("wrapLoginInfo() 组装的信息是:${result.keys}")


        return result
    }

}
