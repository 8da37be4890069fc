/*
 * Stand-in for the app-quality (MAS) SDK: it records the app's network transactions as Omega
 * events ("mas_http_transaction"); its own collection server can't be had.
 */
package com.didichuxing.mas.sdk.quality.init;

import android.app.Application;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

public final class MASSDK {

    private static volatile String sOmegaSdkVersion = "";
    private static volatile Application sApplication;

    private MASSDK() {
    }

    public static void setOmegaSDKVersion(String version) {
        sOmegaSdkVersion = version;
    }

    public static void launch(Application application) {
        sApplication = application;
    }

    public static void trackHttpTransactionEvent(Map<String, ?> event) {
        Omega.trackEvent("mas_http_transaction", event);
    }
}
