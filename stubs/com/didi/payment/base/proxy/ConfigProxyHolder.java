/* Stand-in for the payment base SDK's holder of the host's navigation provider (outside code). */
package com.didi.payment.base.proxy;

import android.app.Activity;

public class ConfigProxyHolder {
    private static IConfigProxy proxy;

    /** The host's navigation: a(activity, clearTop) goes back to the host's home page. */
    public interface IConfigProxy {
        void a(Activity activity, boolean clearTop);
    }

    public static void b(IConfigProxy configProxy) {
        proxy = configProxy;
    }

    /** The registered provider, or null. */
    public static IConfigProxy a() {
        return proxy;
    }
}
