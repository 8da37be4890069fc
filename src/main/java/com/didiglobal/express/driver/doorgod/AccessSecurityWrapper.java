/*
 * Bridges OCR card collection to Hummer scripts as component HMOcrCollector: init starts the
 * security SDK, and startCollect wraps one card in a list, passes it with the id to OcrUtils.open
 * and returns the result map to the script as a JSON string.
 */
package com.didiglobal.express.driver.doorgod;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.security.onesdk.AccessSecurity;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@Component("HMOcrCollector")
public class AccessSecurityWrapper {
    public static void init(Context context) {
        AccessSecurity.initSdk(context);
    }

    @JsMethod("startCollect")
    public static void startCollect(HummerContext context, String card, String keeperId, JSCallback callback) {
        // Either value empty ends the call with only a log entry, so the script callback is never
        // invoked.
        if (TextUtils.isEmpty(card) || TextUtils.isEmpty(keeperId)) {
            LogService.getInstance().error("[startCollect] invalid params");
            return;
        }

        List<String> cards = new ArrayList<>(1);
        cards.add(card);
        OcrUtils.open(cards, keeperId, resultMap -> {
            if (callback != null) {
                Gson gson = new Gson();
                callback.call(gson.toJson(resultMap));
            }
        });
    }
}
