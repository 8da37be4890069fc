/*
 * Sets up the Raven SDK under the fixed id RAVEN_ID and attaches a config map built from the login
 * store's phone and uid plus the Omega id. initRavenSdk initializes the SDK at most once but
 * reapplies the config on every call with a non-null context.
 */
package com.didi.universal.pay.sdk.util;

import android.content.Context;

import com.didi.raven.RavenSdk;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

public class RavenUtil {
    public static final String RAVEN_ID = "1190";

    public static HashMap<String, String> buildRavenConfigParams() {
        HashMap<String, String> params = new HashMap<>(4);
        // The phone and uid fall back to empty strings when there is no login store.
        params.put("p", OneLoginFacade.getStore() == null ? "" : OneLoginFacade.getStore().getPhone());
        params.put("oid", Omega.getOmegaId());
        params.put("uid", OneLoginFacade.getStore() == null ? "" : OneLoginFacade.getStore().getUid());
        params.put("aid", RAVEN_ID);
        return params;
    }

    public static void initRavenSdk(Context context) {
        if (context != null) {
            if (!RavenSdk.isInit()) {
                RavenSdk.init(context);
            }
            RavenSdk.getInstance().setConfig(RAVEN_ID, buildRavenConfigParams());
        }
    }

    public static boolean isRavenSdkInit() {
        return RavenSdk.isInit();
    }

}
