/*
 * Adapts the pay SDK's page and cashier calls to IDidiPayService, keeping no state between calls.
 * Each page method passes its arguments to the matching DidipayPageSDK static and wraps the
 * caller's DiDiPayCompleteCallBack in a CompletionCallBack. That wrapper forwards code, message
 * and map through notifyComplete. Bind-card and verify-password results also get
 * DidipayCommUtils.getCommMap() merged into the map before forwarding. startPay instead goes
 * through the DidipayTask singleton and relays its three outcomes, cancel, failure and success,
 * one to one.
 */
package com.didiglobal.express.driver.service.didipay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.DiDiPayCallBack;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.service.IDidiPayService;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(value = IDidiPayService.class)
public class DidiPayServiceImpl implements IDidiPayService {

    /**
     * Every completion path in this class ends here, so a null callback means the SDK result is
     * dropped without error, and a non-null one receives the code, message and map exactly as
     * passed in.
     */
    public final void notifyComplete(DiDiPayCompleteCallBack callback, DDPSDKCode code, String msg, Map map) {
        if (callback != null) {
            callback.onComplete(code, msg, map);
        }
    }


    /**
     * 通用页面
     */
    @Override
    public void openCommonPage(Context context, @NonNull DDPSDKPageParams params, DiDiPayCompleteCallBack callBack) {
        // The SDK result is forwarded unchanged, with no common entries added, unlike the
        // bind-card and verify-password paths.
        DidipayPageSDK.openPageWithParams(context, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map map) {
                notifyComplete(callBack, code, msg, map);
            }
        });
    }

    /**
     * 绑卡
     */
    @Override
    public void openBindCardPage(Context context, @NonNull DDPSDKBindCardParams params, DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.bindCardWithParams(context, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map map) {
                // The SDK may deliver a null map, so a new HashMap is made to give putAll a
                // target. Because putAll overwrites, a key present in both maps ends up with the
                // common map's value; for example, an SDK entry k=1 and a common entry k=2 forward
                // k=2.
                if (map == null) {
                    map = new HashMap();
                }
                map.putAll(DidipayCommUtils.getCommMap());
                notifyComplete(callBack, code, msg, map);
            }
        });
    }


    /**
     * 验证密码
     */
    @Override
    public void verifyPassword(Context context, @NonNull DDPSDKVerifyPwdPageParams params, DiDiPayCompleteCallBack callBack) {
        DidipayPageSDK.verifyPwdNativeWithParams(context, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map map) {
                // Same null guard and merge as openBindCardPage, so verify-password results carry
                // the same common entries on top of whatever the SDK returned.
                if (map == null) {
                    map = new HashMap();
                }
                map.putAll(DidipayCommUtils.getCommMap());
                notifyComplete(callBack, code, msg, map);
            }
        });
    }

    /**
     * 打开签约页面
     */
    @Override
    public void openSignPage(Context context, @NonNull DDPSDKSignCardPageParams params, DiDiPayCompleteCallBack callBack) {
        // Signing results go back untouched, without the common-map merge.
        DidipayPageSDK.signCardWithParams(context, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map map) {
                notifyComplete(callBack, code, msg, map);
            }
        });
    }


    @Override
    public void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams ddpsdkOpenBiometricViewParams, DiDiPayCompleteCallBack diDiPayCompleteCallBack) {
        // Unlike the other page methods, the params here are not marked @NonNull, and they reach
        // the SDK as given.
        DidipayPageSDK.handleBiometricPay(context, ddpsdkOpenBiometricViewParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map map) {
                notifyComplete(diDiPayCompleteCallBack, code, msg, map);
            }
        });
    }

    /**
     * 打开收银台
     */
    @Override
    public void startPay(Context activity, DDPSDKPayParams payParams, DiDiPayCallBack callBack) {
        // This callback carries only which outcome occurred, with no code, message or map, so each
        // branch null-checks callBack on its own and calls the same-named method.
        DidipayTask.getInstance().pay(activity, payParams, new DidipayTask.CallBack() {
            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }

            @Override
            public void onFailed() {
                if (callBack != null) {
                    callBack.onFailed();
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }


    /**
     * 打开H5界面
     */
    @Override
    public void openPageByUrl(Context context, String url, String title, Map<String, String> extraParams, DiDiPayCompleteCallBack callBack) {
        // Same SDK call that DidipayRouterImpl.openNativeWeb makes, with the result passed through
        // unchanged.
        DidipayPageSDK.openNativeWeb(context, url, title, extraParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String msg, Map map) {
                notifyComplete(callBack, code, msg, map);
            }

        });
    }

    @Override
    public void init(Context context) {

    }
}
