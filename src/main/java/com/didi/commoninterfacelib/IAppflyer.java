/*
 * Declares two init calls taking an Application and key, one also a currency code.
 */
package com.didi.commoninterfacelib;

import android.app.Application;

public interface IAppflyer extends ICommonComponentInterface {
    void init(Application application, String appsFlyerKey);
    void init(Application application, String appsFlyerKey, String currencyCode);
}
