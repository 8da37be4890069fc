/* Stand-in for the payment base SDK's parameter reader (outside code): reads the host's common pay parameters from the
 * provider registered in CommonProxyHolder. */
package com.didi.payment.base.utils;

import android.content.Context;

import com.didi.payment.base.proxy.CommonProxyHolder;

import java.util.HashMap;

public class PayBaseParamUtil {
    public static HashMap<String, Object> getBaseParams(Context context) {
        CommonProxyHolder.ICommonProxy proxy = CommonProxyHolder.a();
        HashMap<String, Object> params = proxy == null ? null : proxy.b(context);
        return params == null ? new HashMap<String, Object>() : params;
    }

    public static String getStringParam(Context context, String key) {
        Object value = getBaseParams(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The same as getStringParam, under the name that the channel methods call. */
    public static String k(Context context, String key) {
        return getStringParam(context, key);
    }
}
