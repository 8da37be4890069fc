/*
 * Applies the same "didi-header-rid" rewrite as CashierInterception to OkHttp requests: it
 * overlays traceColorResult on the start of the rid string, then proceeds with the rebuilt
 * request.
 */
package com.didi.pay.net;

import android.text.TextUtils;

import com.didi.cons.cons.UniversalParam;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;

import didihttp.internal.trace.IdGenrator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@ServiceProvider(Interceptor.class)
public class Ok3CashierInterception implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String rid = IdGenrator.a(null);
        String traceColorResult = UniversalParam.traceColorResult;
        if(WsgSecInfo.M()
                && !TextUtils.isEmpty(rid)
                && !TextUtils.isEmpty(traceColorResult)
        ) {
            // OkHttp's removeHeader clears every existing value under this name, so the addHeader
            // below leaves a single one.
            builder.removeHeader("didi-header-rid");

            // Example: color "ab" with rid "12345" gives "ab345". A rid of length 2 or less yields
            // just "ab".
            if (rid.length() > traceColorResult.length()) {
                builder.addHeader("didi-header-rid", traceColorResult + rid.substring(traceColorResult.length()));
            } else {
                builder.addHeader("didi-header-rid", traceColorResult);
            }
        }
        return chain.proceed(builder.build());
    }
}
