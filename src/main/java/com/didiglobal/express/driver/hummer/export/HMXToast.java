/*
 * Script-callable toast that shows msg as a short info toast through ToastHelper, using the
 * Android context taken from the given HummerContext.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.sdk.util.ToastHelper;

@Component("HMXToast")
public class HMXToast {
    public HMXToast() {
    }

    @JsMethod("show")
    public static void show(HummerContext hummerContext, String msg) {
        ToastHelper.showShortInfo(hummerContext.getContext(), msg);
    }
}
