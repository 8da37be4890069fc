/*
 * Callback pair through which a request reports either a parsed response or an error.
 */
package com.didichuxing.tracklib.component.http.listener;

import com.didichuxing.tracklib.component.http.ErrorBean;

public interface IHttpListener<V> {

    void onSuccess(V response);

    /**
     * 失败的回调
     *
     * @param errorBean
     */
    void onFailure(ErrorBean errorBean);
}
