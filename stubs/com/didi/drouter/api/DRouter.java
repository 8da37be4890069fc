// Stand-in for DRouter (com.didi.drouter, the maker's router library): builds route requests.
package com.didi.drouter.api;

import android.app.Application;
import android.content.Context;

import com.didi.drouter.router.Request;

public class DRouter {
    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    /** The application: the one given to init, else the running one. */
    public static Context getContext() {
        if (context == null) {
            context = android.app.ActivityThread.currentApplication();
        }
        return context;
    }

    public static Request build(String uri) {
        return Request.build(uri);
    }

    /** The implementations of a service function (see ServiceLoader). */
    public static <T> com.didi.drouter.service.ServiceLoader<T> build(Class<T> function) {
        return com.didi.drouter.service.ServiceLoader.build(function);
    }

    public static Request a(String uri) {
        return build(uri);
    }

    public static Request ft(String uri) {
        return build(uri);
    }
}
