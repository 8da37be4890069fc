/*
 * Exposes two static JS-callable methods that store contact binding data and a call callback in
 * the ContactManager singleton, so the state is shared across instances.
 */
package com.didi.ph.amp.business;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.model.BindingData;
import com.didi.ph.amp.utils.ContactManager;

@Component("PhoneNativeService")
public class PhoneNativeService {

    private HummerContext mHummerContext;

    public PhoneNativeService(HummerContext context) {
        mHummerContext = context;
    }

    /**
     * 更新获取到的联系人信息
     */
    @JsMethod("updateContactInfo")
    public static void updateContactInfo(BindingData bindingData) {
        // The previous binding data is cleared before the new object is set, and both steps go
        // through the singleton rather than this instance.
        ContactManager.getInstance().clearBindingData();
        ContactManager.getInstance().setBindingData(bindingData);
    }

    /**
     * 监听拨打电话的回调
     */
    @JsMethod("setupMakeCallListener")
    public static void setupMakeCallListener(JSCallback callback) {
        ContactManager.getInstance().setCallback(callback);
    }
}
