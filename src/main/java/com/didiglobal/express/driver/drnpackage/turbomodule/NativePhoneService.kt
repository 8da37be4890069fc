/*
 * Exposes phone actions to React Native: plain dialing through the PhoneService that ServiceLoader
 * loads, masked-number calls through NumSecurityManager, and contact binding updates posted to the
 * UI thread. The masked-number flow keeps state across calls. initNumberSecurity configures the
 * manager, preCallWithNumberSecurity stores its parameter in mNumCallParam and resolves 1 or 0,
 * and makeCallWithNumberSecurity dials with the stored parameter. Every promise in this class is
 * resolved, never rejected, so callers read the outcome from the resolved value.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.blankj.utilcode.util.ActivityUtils
import com.didi.daijia.number.NumCallParam
import com.didi.daijia.number.NumInitParam
import com.didi.daijia.number.NumSecurityManager
import com.didi.hummerx.comp.lib.baidu.model.BindingData
import com.didi.ph.foundation.service.callback.Callback
import com.didi.ph.foundation.service.phone.PhoneService
import com.didi.ph.serviceloader.ServiceLoader
import com.didiglobal.express.driver.baidumap.ContactManager
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativePhoneServiceSpec
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.BaiduCustomViewManager
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

/**
 * 电话服务接口
 */
class NativePhoneService(context: ReactApplicationContext?) : NativePhoneServiceSpec(context) {

    companion object {
        const val NAME = "NativePhoneService"
        const val TAG = "NativePhoneService"
    }

    /**
     * Set whenever preCallWithNumberSecurity parses a non-null parameter and read by
     * makeCallWithNumberSecurity. It keeps the last value, so a later call without a new pre-call
     * reuses the previous parameters.
     */
    private var mNumCallParam: NumCallParam? = null

    /**
     * Converts a bridge map to a model by round-tripping it through JSON, so the map's keys must
     * match the model's fields as Gson maps them.
     */
    private inline fun <reified T> ReadableMap.toModel(): T? {
        val json = GsonConverter.getGson().toJson(this.toHashMap(), Map::class.java)
        return GsonConverter.getGson().fromJson(json, T::class.java)
    }

    override fun updateContactInfo(data: ReadableMap?) {
        // A null payload means clearing: the binding is removed and any popup is dismissed, and
        // both branches do their work inside UIThreadUtil.post.
        data ?: let {
            UIThreadUtil.post {
                ContactManager.getInstance().clearBindingData()
                BaiduCustomViewManager.instance.dismissPopup()
            }
            return
        }
        UIThreadUtil.post {
            val binderData = data.toModel<BindingData>()
            ContactManager.getInstance().clearBindingData()
            ContactManager.getInstance().bindingData = binderData
            BaiduCustomViewManager.instance.dismissPopup()
        }
    }

    override fun makeCall(phoneNumber: String?, promise: Promise?) {
        val phoneService = ServiceLoader.loadService(PhoneService::class.java) as PhoneService
        val activity = ActivityUtils.getTopActivity()
        if (activity != null) {
            phoneService.apply {
                // Both outcomes resolve the promise with a map of code and msg. Success uses code
                // 0, with an empty msg when the result is null.
                call(activity, phoneNumber, object : Callback<String> {
                    override fun onSuccess(result: String?) {
                        val map: WritableMap = Arguments.createMap()
                        map.putInt("code", 0)
                        map.putString("msg", result ?: "")
                        promise?.resolve(map)
                    }

                    override fun onFail(code: Int, msg: String) {
                        val map: WritableMap = Arguments.createMap()
                        map.putInt("code", code)
                        map.putString("msg", msg)
                        promise?.resolve(map)
                    }
                })
            }
        } else {
            val map: WritableMap = Arguments.createMap()
            map.putInt("code", -1)
            map.putString("msg", "No top activity")
            promise?.resolve(map)
        }
    }

    override fun initNumberSecurity(params: ReadableMap?) {
        LogService.getInstance().infoWithTag(TAG, "initNumberSecurity")
        params ?: return
        val initParamJson = GsonConverter.getGson().toJson(params.toHashMap(), Map::class.java)
        val initParam =
            GsonConverter.getGson().fromJson(initParamJson, NumInitParam::class.java)

        initParam?.let {
            NumSecurityManager.getInstance().init(getReactApplicationContext(), it)
        }
    }

    override fun preCallWithNumberSecurity(params: ReadableMap?, promise: Promise?) {
        // When params is null the JSON string is null, and Gson's fromJson returns null for it.
        // The null check below therefore covers both a missing map and one that parses to nothing.
        val numCallParamJson = params?.let { GsonConverter.getGson().toJson(params.toHashMap(), Map::class.java) }
        val numCallParam =
            GsonConverter.getGson().fromJson(numCallParamJson, NumCallParam::class.java)
        numCallParam ?: let {
            promise?.resolve(0)
            return
        }
        // Stored before the activity check, so the parameter is kept for
        // makeCallWithNumberSecurity even when the pre-call is skipped for lack of an activity.
        mNumCallParam = numCallParam
        val activity = ActivityUtils.getTopActivity()
        activity ?: run {
            LogService.getInstance().infoWithTag(TAG, "preCallWithNumberSecurity failure: no activity")
            promise?.resolve(0)
            return
        }
        LogService.getInstance().infoWithTag(TAG, "preCallWithNumberSecurity")
        // Resolves 1 on success and 0 on failure, the same 0 used by the early exits above.
        NumSecurityManager.getInstance().preBindAndCall(activity, numCallParam,
            object : NumCallParam.PreCallback {
                override fun onFailure() {
                    promise?.resolve(0)
                }

                override fun onSuccess() {
                    promise?.resolve(1)
                }
            })
    }

    override fun makeCallWithNumberSecurity() {
        val activity = ActivityUtils.getTopActivity()
        // Requires an earlier preCallWithNumberSecurity that stored a parameter; otherwise nothing
        // is dialed and only a log line is written.
        if (activity == null || mNumCallParam == null) {
            LogService.getInstance().infoWithTag(TAG, "makeCallWithNumberSecurity: missing param or activity")
            return
        }
        NumSecurityManager.getInstance().makeCall(activity, mNumCallParam)
    }

    override fun makeCallIMWithNumberSecurity(params: ReadableMap?) {
        LogService.getInstance().infoWithTag(TAG, "makeCallIMWithNumberSecurity")
    }

}
