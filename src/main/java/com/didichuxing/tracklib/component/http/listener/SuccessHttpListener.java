/*
 * Lets callers implement only onSuccess; failures go to a default onFailure that subclasses may
 * override.
 */
package com.didichuxing.tracklib.component.http.listener;

import com.didichuxing.tracklib.component.http.ErrorBean;

public abstract class SuccessHttpListener<V> implements IHttpListener<V> {

    public static final String TAG = "SuccessHttpListener";

    @Override
    public void onFailure(ErrorBean errorBean) {
        new StringBuilder().append("[onHttpFailure] ").append(errorBean);
    }


}
