/* Stand-in for the QQ wallet channel module (outside code): keeps the registered app id and the callback
 * that ThirdPayReceiver hands the wallet's answer to. */
package com.didi.payment.thirdpay.channel.qq;

import android.content.Context;

import com.didi.payment.thirdpay.openapi.IQQPayApi;
import com.didi.payment.thirdpay.openapi.IQQPayCallback;

public class QQPayImpl implements IQQPayApi {
    private final Context context;
    private String appId;

    public QQPayImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerApp(String appId) {
        this.appId = appId;
    }

    @Override
    public void unregisterApp() {
        appId = null;
    }

    @Override
    public void setPayCallback(IQQPayCallback callback) {
        QQPayCallbackSingleton.getInstance().setCallback(callback);
    }

    @Override
    public void release() {
        QQPayCallbackSingleton.getInstance().setCallback(null);
    }
}
