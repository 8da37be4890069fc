/* Stand-in for the QQ wallet channel module (outside code): holds the callback that the wallet's answer goes to. */
package com.didi.payment.thirdpay.channel.qq;

import com.didi.payment.thirdpay.openapi.IQQPayCallback;

public class QQPayCallbackSingleton {
    private static final QQPayCallbackSingleton INSTANCE = new QQPayCallbackSingleton();
    private IQQPayCallback callback;

    public static QQPayCallbackSingleton getInstance() {
        return INSTANCE;
    }

    public IQQPayCallback getCallback() {
        return callback;
    }

    public void setCallback(IQQPayCallback callback) {
        this.callback = callback;
    }
}
