/* Stand-in for the wallet SDK's pay-password component (a sign-in/identity service, not rebuilt): the password
 * can't be checked here, so it answers DDPSDKCodeFail. */
package com.didi.didipay.pay;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPasswordParams;

import java.util.Map;

public class DidipayPwdSDK {

    public interface CallBack {
        void onComplete(DDPSDKCode code, String errorMsg, Map resultInfo);
    }

    public static void openPwdComponent(Context context, DDPSDKPasswordParams params, CallBack callBack) {
        if (callBack != null) {
            callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "password service unavailable", null);
        }
    }
}
