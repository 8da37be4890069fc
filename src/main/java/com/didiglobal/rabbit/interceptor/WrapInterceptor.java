/*
 * Decorates OkHttp interceptors so that each one's start and end are observed around the
 * delegate's own intercept call. wrapInterceptors turns a chain's list into wrapped entries. When
 * called, each wrapper logs entry at BODY log level, tells ContextHandler along with the
 * RequestContext taken from the chain, and can also tell BlockingWatchDog. It then runs the
 * delegate and repeats those steps on exit.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.stat.ContextHandler;
import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.util.BlockingWatchDog;
import com.didiglobal.rabbit.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class WrapInterceptor implements Interceptor {

    public Interceptor delegate;

    /**
     * When true, intercept also reports entry and exit to BlockingWatchDog; it starts false and is
     * only read here.
     */
    public boolean watchDogEnabled = false;

    public WrapInterceptor(Interceptor delegate) {
        this.delegate = delegate;
    }

    public static List<Interceptor> wrapInterceptors(List<Interceptor> interceptors) {
        List<Interceptor> wrapInterceptors = new ArrayList<>();
        for (Interceptor interceptor: interceptors) {
            // Existing wrappers and FirstInterceptor pass through unchanged, so wrapping a list
            // twice does not nest wrappers, and the list order is kept.
            if (!(interceptor instanceof WrapInterceptor) && !(interceptor instanceof FirstInterceptor)) {
                interceptor = new WrapInterceptor(interceptor);
            }
            wrapInterceptors.add(interceptor);
        }

        return wrapInterceptors;
    }

    public Interceptor getDelegate() {
        return delegate;
    }

    public Interceptor getDelegateInterceptor() {
        return delegate;
    }

    public final void logInterceptorEvent(Request request, boolean start) {
        // Any failure while reading the log config or logging is swallowed, so logging can never
        // break the request.
        try {
            if (Rabbit.instance.getConfig().getHttpLogConfig().getLevel(request) == HttpLoggingInterceptor.Level.BODY) {
                StringBuilder sb = new StringBuilder("");
                //log拦截器
                if (start) {
                    sb.append("start: ");
                } else {
                    sb.append("end: ");
                }
                sb.append(delegate.getClass().getName());
                Logger.logMessage("Interceptor", sb.toString());
            }
        } catch (Throwable e) {

        }

    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            logInterceptorEvent(chain.request(), true);
            ContextHandler.onInterceptorStart(delegate, RequestContext.fromChain(chain));
            if (watchDogEnabled) {
                BlockingWatchDog.INSTANCE.onInterceptor(chain.request(), delegate);
            }
            return delegate.intercept(chain);
        } finally {
            // The end hooks sit in finally so they run both when the delegate returns and when it
            // throws, which keeps every start paired with an end.
            logInterceptorEvent(chain.request(), false);
            ContextHandler.onInterceptorEnd(delegate, RequestContext.fromChain(chain));
            if (watchDogEnabled) {
                BlockingWatchDog.INSTANCE.onInterceptorEnd(delegate);
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return delegate.getClass().getName();
    }
}
