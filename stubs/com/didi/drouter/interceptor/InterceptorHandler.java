// Stand-in for DRouter (com.didi.drouter): runs a request through the interceptors of its route, in
// priority order, then continues, or stops at the first that interrupts.
package com.didi.drouter.interceptor;

import com.didi.drouter.router.Request;
import com.didi.drouter.store.RouterMeta;

import java.util.Queue;

public class InterceptorHandler {
    public interface Next {
        void onContinue();

        void onInterrupt();
    }

    public static void handle(Request request, RouterMeta meta, Next next) {
        Queue<IInterceptor> queue = InterceptorLoader.buildInterceptorQueue(meta);
        step(request, queue, next);
    }

    private static void step(Request request, Queue<IInterceptor> queue, Next next) {
        IInterceptor interceptor = queue.poll();
        if (interceptor == null) {
            next.onContinue();
            return;
        }
        interceptor.intercept(request, new InterceptorCallback() {
            @Override
            public void onContinue() {
                step(request, queue, next);
            }

            @Override
            public void onInterrupt() {
                next.onInterrupt();
            }
        });
    }
}
