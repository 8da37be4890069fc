/*
 * Dispatches script calls for HMXPrivacyService onto the static methods of HMXPrivacySDK. The
 * instance made by createInstance only serves as the dispatch target, and every call returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXPrivacyService$$Invoker extends BaseInvoker<HMXPrivacySDK> {

    @Override
    public HMXPrivacySDK createInstance(JSValue jsThis, Object[] args) {
        return new HMXPrivacySDK();
    }

    @Override
    public Object invoke(HMXPrivacySDK instance, String method, Object[] args) {
        switch (method) {
            case "signedPopList":
                // The first argument is cast to a callback, and a missing or null argument gives
                // null.
                HMXPrivacySDK.signedPopList(mHummerContext, args.length > 0 && args[0] != null ? (JSCallback)args[0] : null);
                break;
            case "unsignPrivacy":
                // A missing or null document id becomes 0, and any number is narrowed to long,
                // e.g. 12.0 becomes 12. The callback is the second argument.
                HMXPrivacySDK.unsignPrivacy(mHummerContext, args.length > 0 && args[0] != null ? (long)((Number)args[0]).longValue() : (long)0l, args.length > 1 && args[1] != null ? (JSCallback)args[1] : null);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXPrivacyService";
    }

}
