/*
 * Exposes two static privacy calls to script under the name HMXPrivacyService. Each call hands its
 * arguments straight to PrivacyHelper.INSTANCE.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.utils.PrivacyHelper;

@Component("HMXPrivacyService")
public class HMXPrivacySDK {

    @JsMethod("signedPopList")
    public static void signedPopList(HummerContext context, JSCallback popCallback) {
        // The callback goes to PrivacyHelper without a null check.
        PrivacyHelper.INSTANCE.postSignedList(popCallback);
    }

    @JsMethod("unsignPrivacy")
    public static void unsignPrivacy(HummerContext context, Long docId, JSCallback unsignCallback) {
        // When script omits the id, the invoker passes 0 here.
        PrivacyHelper.INSTANCE.unsignProtocol(docId, unsignCallback);
    }
}
