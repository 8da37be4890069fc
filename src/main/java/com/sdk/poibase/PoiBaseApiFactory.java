/*
 * Hands out the POI API implementations. Each entry point rejects a null Context with a
 * RuntimeException, runs SystemUtil.init, and passes the application context on to the
 * implementation's getInstance.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;

public class PoiBaseApiFactory {

    public static IPoiBaseApi getApi(Context context) {
        // Behaves the same as createApi with bamaiEnabled set to false.
        return createApi(context, false);
    }

    public static IPoiBaseApi createApi(Context context, boolean bamaiEnabled) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        return PoiBaseApiImpl.getInstance(context.getApplicationContext(), bamaiEnabled);
    }

    public static IDolphinPoiBaseApi getDolphinApi(Context context){
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        // SystemUtil.init runs here and runs again inside createDolphinApi.
        return createDolphinApi(context, false);
    }

    public static IDolphinPoiBaseApi createDolphinApi(Context context,boolean bamaiEnabled){
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        return DolphinPoiBaseApiImpl.getInstance(context.getApplicationContext());
    }

}
