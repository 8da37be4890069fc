/* Stand-in for the wallet SDK's setup entry (outside code): keeps the host's business parameters; the context and the
 * parameters fall back to the host's IDidiPayInitService from ServiceRegistry. */
package com.didi.didipay.pay;

import android.content.Context;

import com.didichuxing.foundation.spi.ServiceLoader;

public class DidipayAPI {
    private static IBizParam bizParam;

    public static void init(IBizParam param) {
        bizParam = param;
    }

    public static IBizParam getBizParam() {
        if (bizParam != null) {
            return bizParam;
        }
        IDidiPayInitService service = initService();
        return service == null ? null : service.getBizParam();
    }

    public static Context getApplicationContext() {
        IDidiPayInitService service = initService();
        return service == null ? null : service.getApplicationContext();
    }

    private static IDidiPayInitService initService() {
        return ServiceLoader.load(IDidiPayInitService.class).get();
    }
}
