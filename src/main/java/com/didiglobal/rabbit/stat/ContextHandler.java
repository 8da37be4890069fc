/*
 * Maintains each request's interceptor tree: a start pushes the interceptor, an end pops one, and
 * calls with a null context do nothing.
 */
package com.didiglobal.rabbit.stat;

import okhttp3.Interceptor;

public class ContextHandler {

    public static void onInterceptorStart(Interceptor interceptor, RequestContext context) {
        if (context != null) {
            context.tree.pushNode(interceptor);
        }
    }

    public static void onInterceptorEnd(Interceptor interceptor, RequestContext context) {
        if (context != null) {
            context.tree.popNode();
        }
    }
}
