/*
 * Routes the script's show call to HMXToast.show, turning the first argument from a JSON string
 * into a map of string keys to objects. A missing or null first argument yields a null map, and
 * any other method name returns null without acting.
 */
package com.didi.hummerx.component;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HMXToast$$Invoker extends BaseInvoker<HMXToast> {

    @Override
    public HMXToast createInstance(JSValue jsObject, Object[] args) {
        return new HMXToast();
    }

    @Override
    public Object invoke(HMXToast instance, String method, Object[] args) {
        switch (method) {

            case "show": {
                // The first argument is cast to String, so a non-string value throws
                // ClassCastException here.
                Map paramsMap = args.length > 0 && args[0] != null ? (Map) HMGsonUtil.a(((String) args[0]), new TypeToken<Map<String, Object>>(){}.getType()): null;
                HMXToast.show(mHummerContext, paramsMap);
                break;
            }

        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXToast";
    }
}
