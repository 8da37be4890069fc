/*
 * Implements DidipayRouter for the pay SDK. startActivity hands the url and bundle to DRouter's
 * builder chain, and openNativeWeb opens a web page through DidipayPageSDK with a lambda that
 * relays the result via dispatchComplete.
 */
package com.didiglobal.express.driver.service.didipay;

import android.content.Context;
import android.os.Bundle;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.drouter.api.DRouter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;

@ServiceProvider(value = DidipayRouter.class)
public class DidipayRouterImpl implements DidipayRouter {

    @Override
    public void startActivity(Context context, String url, Bundle bundle) {
        DRouter.a(url).g0(bundle).w0(context);
    }

    @Override
    public void openNativeWeb(Context context, String url, String title, Map<String, String> extendData, DiDiPayCompleteCallBack callBack) {
        // The lambda stands in for a DidipayPageSDK.CompletionCallBack, and the map is forwarded
        // without adding common entries.
        DidipayPageSDK.openNativeWeb(context, url, title, extendData, (code, msg, map) ->
                dispatchComplete(callBack, code, msg, map));
    }

    /**
     * Static and public, so it is callable without an instance; a null callBack discards the
     * result, matching DidiPayServiceImpl.notifyComplete.
     */
    public static void dispatchComplete(DiDiPayCompleteCallBack callBack, DDPSDKCode code, String msg, Map map) {
        if (callBack != null) {
            callBack.onComplete(code, msg, map);
        }
    }
}
