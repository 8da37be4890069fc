/*
 * Routes script calls named "Banner" to an HMXBanner built from mHummerContext and the script
 * object vm. Each known function name unpacks its arguments by position and returns null; unknown
 * names fall through to null as well.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Banner$$Invoker extends BaseInvoker<HMXBanner> {
    @Override
    public HMXBanner createInstance(JSValue vm, Object[] args) {
        return new HMXBanner(mHummerContext, vm);
    }

    @Override
    public Object invoke(HMXBanner hmxBanner, String func, Object[] args) {
        switch (func) {
            case "setData": {
                // The first argument must be a String: it goes with a List TypeToken to
                // HMGsonUtil.a, and the result is cast to a raw List. A missing or null argument
                // passes null.
                hmxBanner.setData(args.length > 0 && args[0] != null ?
                    (List) HMGsonUtil.a((String) args[0], new TypeToken<List<Object>>() {
                    }.getType()) : null);
                return null;
            }
            case "setCurrentItem": {
                // Any Number is accepted and truncated by intValue, so 2.7 selects 2; a missing or
                // null argument gives 0.
                hmxBanner.setCurrentItem(args.length > 0 && args[0] != null ?
                    ((Number) args[0]).intValue() : 0);
                return null;
            }
            case "onItemView": {
                // The five callback setters below share one rule: a missing or null first argument
                // passes null, and otherwise the value must already be a JSCallback.
                hmxBanner.onItemView(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            case "onItemClick": {
                hmxBanner.onItemClick(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            case "onPageChange": {
                hmxBanner.onPageChange(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            case "onPageScroll": {
                hmxBanner.onPageScroll(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            case "onPageScrollStateChange": {
                hmxBanner.onPageScrollStateChange(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Banner";
    }
}
