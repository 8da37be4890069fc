/* Stand-in for the KOP gateway SDK: told the result of a KOP request (the data on success). */
package com.didichuxing.kop.listener;

import com.didichuxing.kop.ErrorBean;

public interface IHttpListener<V> {
    void onSuccess(V response);

    void onFailure(ErrorBean errorBean);
}
