package com.didi.pay.router;

import android.content.Intent;

/** Routing of the cashier's page links. */
public class PayRouterFactory {

    /** May change or drop (null) the intent a router is about to start for request code reqCode. */
    public interface RouteInterceptor {
        Intent intercept(Intent intent, int reqCode);
    }
}
