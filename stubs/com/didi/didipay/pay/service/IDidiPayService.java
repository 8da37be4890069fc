/* Stand-in for the wallet SDK's page service interface (outside code); the host app provides it through ServiceRegistry. */
package com.didi.didipay.pay.service;

import android.content.Context;

import com.didi.didipay.pay.DiDiPayCallBack;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;

import java.util.Map;

public interface IDidiPayService {
    void openCommonPage(Context context, DDPSDKPageParams params, DiDiPayCompleteCallBack callBack);

    void openBindCardPage(Context context, DDPSDKBindCardParams params, DiDiPayCompleteCallBack callBack);

    void verifyPassword(Context context, DDPSDKVerifyPwdPageParams params, DiDiPayCompleteCallBack callBack);

    void openSignPage(Context context, DDPSDKSignCardPageParams params, DiDiPayCompleteCallBack callBack);

    void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams params, DiDiPayCompleteCallBack callBack);

    void startPay(Context context, DDPSDKPayParams payParams, DiDiPayCallBack callBack);

    void openPageByUrl(Context context, String url, String title, Map<String, String> extraParams, DiDiPayCompleteCallBack callBack);

    void init(Context context);
}
