/*
 * Gives script read-only access to skin data kept by ChangeSkinManager: a request-state flag
 * string and the cached multi-display response, both fetched through static calls, with no state
 * of its own.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didiglobal.express.driver.skin.ChangeSkinManager;
import com.didiglobal.express.driver.skin.MultiDisplayV2Response;

@Component("HMSkinManager")
public class HMSkinManager {

    @JsMethod("getRequestState")
    public static String getRequestState() {
        return ChangeSkinManager.getRequestSuccessFlag();
    }


    @JsMethod("getSkinData")
    public static MultiDisplayV2Response getSkinData() {
        return ChangeSkinManager.loadCachedResponse();
    }

}
