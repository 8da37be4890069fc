package com.didiglobal.express.driver.http;

import com.didi.hummerx.utils.UIThreadUtil;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.listener.IHttpListener;

/**
 * 此类用于封装成功和失败的顺序
 * 保证所有的成功或者失败都在同一个线程中,有先入先出的调用
 * */

public abstract class EDHttpListener<V> implements IHttpListener<V> {
    /**
     * Both callbacks are final and posted to the UI thread, so subclasses always get
     * onSuccess/onFailure on the main thread in posting order. The KOP listener delegate
     * (KopManager) hands results to these two instead of calling onSuccess/onFailure directly.
     */
    final public void onResponse(V v) {
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSuccess(v);
            }
        });
    }

    final public void onError(ErrorBean errorBean) {
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailure(errorBean);

            }
        });
    }
    public abstract void onSuccess(V v);
    public abstract void onFailure(ErrorBean errorBean);
}
