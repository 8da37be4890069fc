/* Stand-in for the POS pay SDK's client of its payment server (a payment service, not rebuilt): the
 * PayHttpApi it makes answers every query on the main thread with a trade that is not paid
 * (pay_status STATUS_UNPAID). */
package com.weltetor.nova.pospay.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HttpServiceFactory {
    public static final int STATUS_UNPAID = 1;

    public static <T> T create(Context context, Class<T> service) {
        if (service != PayHttpApi.class) {
            throw new IllegalArgumentException("no service " + service.getName());
        }
        return service.cast(new PayHttpApi() {
            @Override
            public void queryPayStatus(String outTradeId, final Callback<PayResult> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PayResult result = new PayResult();
                        result.data = new PayResult.Data();
                        result.data.pay_status = STATUS_UNPAID;
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
