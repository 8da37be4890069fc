/* Stand-in for the WeChat channel module (outside code): holds the callback that WeChat's answer goes to. */
package com.didi.payment.thirdpay.channel.wx;

import com.didi.payment.thirdpay.openapi.IWXPayCallback;

public class WXPayCallbackSingleton {
    private static final WXPayCallbackSingleton INSTANCE = new WXPayCallbackSingleton();
    private IWXPayCallback callback;

    public static WXPayCallbackSingleton getInstance() {
        return INSTANCE;
    }

    public IWXPayCallback getCallback() {
        return callback;
    }

    public void setCallback(IWXPayCallback callback) {
        this.callback = callback;
    }
}
