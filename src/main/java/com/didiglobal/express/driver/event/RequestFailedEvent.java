/*
 * Failed network request posted as an event. It reuses ErrorBean's apiName, code, msg and data and
 * adds the class of the failed request. The login screens and SplashActivity handle it.
 */
package com.didiglobal.express.driver.event;

import androidx.annotation.NonNull;

import com.didichuxing.kop.ErrorBean;

/**
 * 网络请求失败
 *
 */

public class RequestFailedEvent extends ErrorBean {
    public RequestFailedEvent(String apiName, int code, String msg) {
        super(apiName, code, msg);
    }

    /**
     * Stays null after the three-argument constructor unless assigned later.
     */
    public Class requestClass;

    @NonNull
    @Override
    public String toString() {
        return "RequestFailedEvent{" +
                "requestClass=" + requestClass +
                ", apiName='" + apiName + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Passes errorBean's apiName, code and msg to the parent constructor; a null errorBean throws
     * NullPointerException.
     */
    public RequestFailedEvent(ErrorBean errorBean, Class cls) {
        super(errorBean.apiName,errorBean.code, errorBean.msg);
        this.requestClass = cls;
    }
}
