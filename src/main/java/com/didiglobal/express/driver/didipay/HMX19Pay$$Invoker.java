/*
 * Dispatches JS calls on the HMX19Pay component by method name. It converts the raw argument array
 * into a typed params object and an optional JSCallback, then calls the static HMX19Pay method
 * with the invoker's mHummerContext. The instance argument goes unused because both targets are
 * static, and every path returns null, including unknown method names.
 */
package com.didiglobal.express.driver.didipay;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class HMX19Pay$$Invoker extends BaseInvoker<HMX19Pay> {
    @Override
    public Object invoke(HMX19Pay instance, String method, Object[] args) {
        switch (method) {
            case "payWithParams": {
                com.didiglobal.express.driver.bean.DDPayParams info = null;
                if (args.length > 0) {
                    // A String argument that passes HMGsonUtil.d or HMGsonUtil.c goes through
                    // HMGsonUtil.a with the DDPayParams TypeToken; anything else is cast directly.
                    // A String that fails both checks therefore throws ClassCastException, and
                    // with no arguments info stays null.
                    if (args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])))
                        info = HMGsonUtil.a((String) args[0], new TypeToken<com.didiglobal.express.driver.bean.DDPayParams>() {
                        }.getType());
                    else
                        info = (com.didiglobal.express.driver.bean.DDPayParams) args[0];
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    // A missing or null second argument leaves jsCallback null, and HMX19Pay
                    // checks for null before calling back.
                    if (args[1] != null) {
                        jsCallback = (JSCallback) args[1];
                    }
                }
                HMX19Pay.payWithParams(mHummerContext, info, jsCallback);
                return null;
            }
            case "openSignCardPage": {
                com.didiglobal.express.driver.bean.DDSignCardParams info = null;
                if (args.length > 0) {
                    // Same conversion as payWithParams, but with the DDSignCardParams TypeToken
                    // and cast.
                    if (args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])))
                        info = HMGsonUtil.a((String) args[0], new TypeToken<com.didiglobal.express.driver.bean.DDSignCardParams>() {
                        }.getType());
                    else
                        info = (com.didiglobal.express.driver.bean.DDSignCardParams) args[0];
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    if (args[1] != null) {
                        jsCallback = (JSCallback) args[1];
                    }
                }
                HMX19Pay.openSignCardPage(mHummerContext, info, jsCallback);
                return null;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        // Matches the @Component name on HMX19Pay.
        return "HMX19Pay";
    }

    @Override
    public HMX19Pay createInstance(JSValue jsValue, Object[] args) {
        // Constructor arguments passed from JS are ignored.
        return new HMX19Pay();
    }
}
