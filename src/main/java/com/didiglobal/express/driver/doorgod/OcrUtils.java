/*
 * Starts an OCR detection in the security SDK for one id and a card list, adding the stored login
 * token, the environment's security host and a fixed business code. The SDK reports back
 * asynchronously; its code, message and result text are copied into a map that goes to the
 * caller's callback.
 */
package com.didiglobal.express.driver.doorgod;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.security.onesdk.AccessSecurity;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OcrUtils {
    public static final int BIZ_CODE = 350001;
    public static void open(List<String> keeper, String keeperId, OcrCallback ocrCallback) {
        LogService.getInstance().info("FreightDriverBridgeModule OcrUtils open()" + "keeperId: " + keeperId);
        OneSdkParam oneSdkParam = new OneSdkParam.ParamBuilder()
                .oneId(keeperId)
                .bizCode(BIZ_CODE)
                .token(OneLoginFacade.getStore().getToken())
                .bizType(BIZ_TYPE.TYPE_OCR)
                .cardArray(keeper)
                .host(Env.getSecurityUrl())
                .debug(false)
                .build();
        AccessSecurity.startDetection(oneSdkParam, picResult -> {
            Map<String, Object> map = new HashMap<>();
            // A failure while copying fields is only logged; the callback still gets whatever
            // entries were put before it.
            try {
                map.put("code", picResult.code);
                map.put("message", picResult.message);
                // Without a result the key is left out, not set to null.
                if (picResult.result != null) {
                    map.put("result", picResult.result.toString());
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithMessageAndThrowable("[startCollect] ", e);
            }
            if (ocrCallback != null) {
                LogService.getInstance().info("OcrUtils open() result:" + map);
                ocrCallback.onResult(map);
            }
        });
    }

}
