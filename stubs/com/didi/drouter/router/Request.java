// Stand-in for DRouter (com.didi.drouter): a route request. start() finds the route of the uri in the
// table, runs its interceptors, then opens the activity or makes the fragment, and reports a Result.
package com.didi.drouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.api.RouterType;
import com.didi.drouter.interceptor.InterceptorHandler;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.utils.ReflectUtil;

import java.io.Serializable;

public class Request {
    private final Uri uri;
    private final Bundle extras = new Bundle();

    private Request(Uri uri) {
        this.uri = uri;
    }

    public static Request build(String uri) {
        return new Request(Uri.parse(uri == null ? "" : uri));
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtra() {
        return extras;
    }

    public Request putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Request g0(Bundle bundle) {
        return putExtras(bundle);
    }

    public Request putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Request S(String key, String value) {
        return putExtra(key, value);
    }

    public Request putExtra(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Request b(String key, Serializable value) {
        return putExtra(key, value);
    }

    public void start() {
        start(null, null);
    }

    public void start(Context context) {
        start(context, null);
    }

    public void w0(Context context) {
        start(context, null);
    }

    public void x0(Context context, RouterCallback callback) {
        start(context, callback);
    }

    public void a(Context context, RouterCallback callback) {
        start(context, callback);
    }

    public void start(Context context, RouterCallback callback) {
        Context ctx = context != null ? context : DRouter.getContext();
        RouterMeta meta = RouterStore.getRouterMeta(uri);
        if (meta == null || meta.getTargetClass() == null) {
            deliver(callback, new Result(this, Result.NOT_FOUND));
            return;
        }
        // query parameters of the uri travel as string extras
        for (String name : uri.getQueryParameterNames()) {
            if (!extras.containsKey(name)) {
                extras.putString(name, uri.getQueryParameter(name));
            }
        }
        InterceptorHandler.handle(this, meta, new InterceptorHandler.Next() {
            @Override
            public void onContinue() {
                deliver(callback, open(ctx, meta, callback));
            }

            @Override
            public void onInterrupt() {
                deliver(callback, new Result(Request.this, Result.INTERRUPT));
            }
        });
    }

    private Result open(Context context, RouterMeta meta, RouterCallback callback) {
        Result result = new Result(this, Result.SUCCESS);
        Class<?> target = meta.getTargetClass();
        if (meta.getRouterType() == RouterType.FRAGMENT) {
            Object fragment = ReflectUtil.getInstance(target);
            if (!(fragment instanceof Fragment)) {
                result.statusCode = Result.NOT_FOUND;
                return result;
            }
            ((Fragment) fragment).setArguments(new Bundle(extras));
            result.fragment = (Fragment) fragment;
            return result;
        }
        // Any route that is not a fragment, handler and view routes included, is started as an
        // activity here, where DRouter itself runs handlers and builds views.
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        boolean wantsResult = callback instanceof RouterCallback.ActivityCallback
                || callback instanceof com.didi.drouter.visible.ActivityCallback;
        if (wantsResult && context instanceof FragmentActivity) {
            RouterHolderFragment.start((FragmentActivity) context, intent, callback);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return result;
    }

    private static void deliver(RouterCallback callback, Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
