/* Stand-in for the payment base SDK's holder of the host's loading indicator (outside code). */
package com.didi.payment.base.proxy;

public class LoadingProxyHolder {
    private static ILoadingProxy proxy;

    public interface ILoadingProxy {
        void showLoading();

        void dismissLoading();
    }

    public static void setLoadingProxy(ILoadingProxy loadingProxy) {
        proxy = loadingProxy;
    }

    /** The registered indicator, or null. */
    public static ILoadingProxy getLoadingProxy() {
        return proxy;
    }
}
