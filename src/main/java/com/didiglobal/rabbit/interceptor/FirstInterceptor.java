/*
 * Application interceptor meant to sit early in the chain. It attaches a RequestContext to the
 * call, records timing and request flags, proceeds, and copies response details into the context.
 * Any failure reaches the caller as an IOException. The finally block marks prepare time when a
 * context exists and notifies ContextHandler. It raises callEnd on the event listener only for
 * successful, uncanceled Trans calls on legacy OkHttp.
 */
package com.didiglobal.rabbit.interceptor;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.stat.ContextHandler;
import com.didiglobal.rabbit.stat.EventWrapper;
import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.util.IdGenerator;
import com.didiglobal.rabbit.util.OkHttpUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 尽可能靠前的拦截器实现
 */
public final class FirstInterceptor implements Interceptor {

    public boolean enabled;

    public FirstInterceptor(final boolean enabled) {
        this.enabled = enabled;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {
        RequestContext ctx = null;
        Response response;
        try {
            ctx = RequestContext.fromChainOrCreate(chain);

            // 包裹拦截器统计事件
            EventWrapper.attachContext(chain.call(), ctx);

            ContextHandler.onInterceptorStart(this, ctx);

            // 记录请求时间
            ctx.setResponseTime(SystemClock.uptimeMillis());

            // 业务相关处理
            if (Rabbit.instance.getConfig().getCallIdApi().shouldAttachCallId(chain.request().url())) {
                // For URLs that the CallIdApi selects, a generated id is stored with
                // setRemoteAddr.
                ctx.setRemoteAddr(IdGenerator.generateId(null));
            }
            // The header only has to be present, whatever its value; the FirstNet interceptors
            // strip it before the request is sent.
            if (chain.request().header("rabbit_stat_key_skip_101") != null) {
                ctx.skip101 = true;
            }
            response = chain.proceed(chain.request());
            ctx.setErrorCode(response.code());
            // Missing headers become empty strings here, because both lookups pass "" as the
            // default.
            ctx.setTimeoutValue(response.header("rabbit_response_body_code", ""));
            String netType = response.header("Content-Type");
            if (TextUtils.isEmpty(netType)) {
                // A second lookup under the lower-case name runs when the first one returns empty.
                netType = response.header("content-type");
            }
            ctx.setNetType(netType);
            ctx.parseServerDelay(response.header("X-DFE-REQ-TS", ""));
        } catch (Throwable t) {
            // Runtime errors and other non-IO throwables are wrapped, so callers see only
            // IOException.
            throw t instanceof IOException ? (IOException) t : new IOException(t);
        } finally {
            // ctx stays null only if fromChainOrCreate threw; onInterceptorEnd is still called,
            // with null.
            if (ctx != null) {
                ctx.markPrepareTime();
            }
            ContextHandler.onInterceptorEnd(this, ctx);
            if (ctx != null && ctx.isTransSuccess() && !chain.call().isCanceled() && OkHttpUtil.isLegacyVersion()) {
                ctx.getEventListener().callEnd(chain.call());
            }
        }

        return response;
    }
}
