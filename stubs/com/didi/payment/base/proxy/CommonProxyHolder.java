/* Stand-in for the payment base SDK's holder of the host's parameter provider (outside code). */
package com.didi.payment.base.proxy;

import android.content.Context;

import java.util.HashMap;

public class CommonProxyHolder {
    private static ICommonProxy proxy;

    /** The host's provider of the common pay parameters (token, uid, city_id...). */
    public interface ICommonProxy {
        boolean a(Context context);

        HashMap<String, Object> b(Context context);

        void c(Context context);
    }

    /** Registers the host's provider. */
    public static void b(ICommonProxy commonProxy) {
        proxy = commonProxy;
    }

    /** The registered provider, or null. */
    public static ICommonProxy a() {
        return proxy;
    }
}
