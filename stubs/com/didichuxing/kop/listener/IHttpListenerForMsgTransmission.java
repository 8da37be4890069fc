/* Stand-in for the KOP gateway SDK: told the result of a KOP request (the whole ResponseBean on success). */
package com.didichuxing.kop.listener;

import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;

public interface IHttpListenerForMsgTransmission<V> {
    void onSuccess(ResponseBean<V> response);

    void onFailure(ErrorBean errorBean);
}
