/*
 * Builds a variant of the shared Rabbit OkHttpClient for requests that come through the
 * HttpURLConnection bridge, and marks those requests with a tag. createHookedClient copies the
 * base client's application and network interceptor lists. It inserts the UnexpectedException
 * interceptor before the first DivideInterceptor and puts the caller's network interceptor near
 * the end of the network list. It then writes both lists into a rebuilt client by reflection.
 * DivideInterceptor checks hasHookTag so that tagged requests resolve to
 * TransReqDGCodeFromHookUrlConn and skip the Trans path.
 */
package com.didiglobal.rabbit.huc;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.interceptor.DivideInterceptor;
import com.didiglobal.rabbit.interceptor.WrapInterceptor;
import com.didiglobal.rabbit.util.ClassUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Hook {

    /**
     * One shared instance; the tag is stored under the HookTag class key, so only its presence is
     * ever checked.
     */
    public static final HookTag hookTag = new HookTag();

    public static Request withHookTag(final Request request) {
        return request.newBuilder().tag(HookTag.class, hookTag).build();
    }

    public static boolean hasHookTag(final Request request) {
        return request.tag(HookTag.class) != null;
    }

    public static OkHttpClient createHookedClient(
            final DidiHttpURLConnection.NetworkInterceptor interceptor
    ) {
        final OkHttpClient rabbitClient = Rabbit.instance.getClient();
        final List<Interceptor> interceptors = new ArrayList<>(rabbitClient.interceptors());
        final List<Interceptor> networkInterceptors
                = new ArrayList<>(rabbitClient.networkInterceptors());

        // After the loop, i is the index of the first DivideInterceptor, whether bare or inside a
        // WrapInterceptor, or interceptors.size() when there is none.
        int i = 0;
        for (final Interceptor interceptor0 : interceptors) {
            if (interceptor0 instanceof WrapInterceptor
                    ? ((WrapInterceptor) interceptor0).getDelegate() instanceof DivideInterceptor
                    : interceptor0 instanceof DivideInterceptor) {
                // 将[UnexpectedException.INTERCEPTOR]插入到[DivideInterceptor]之前
                break;
            }
            ++i;
        }
        // True only when a DivideInterceptor was found, so a client without one gets no
        // UnexpectedException interceptor. E.g. [A, Divide, B] gives i = 1 and becomes [A,
        // Wrap(UE), Divide, B].
        if (i <= interceptors.size() - 1) {
            interceptors.add(i, new WrapInterceptor(DidiHttpURLConnection.UnexpectedException.INTERCEPTOR));
        }

        // With two or more network interceptors the new one goes just before the last; with zero
        // or one it goes first. E.g. [N1, N2, N3] becomes [N1, N2, Wrap(x), N3].
        networkInterceptors.add(networkInterceptors.size() > 1
                ? networkInterceptors.size() - 1
                : 0,
                new WrapInterceptor(interceptor)
        );

        // newBuilder().build() gives a separate client, so setting its list fields by name leaves
        // the base client's lists as they were.
        final OkHttpClient rabbitHookedClient = rabbitClient.newBuilder().build();
        ClassUtil.setField("interceptors", rabbitHookedClient, Collections.unmodifiableList(
                WrapInterceptor.wrapInterceptors(interceptors)));
        ClassUtil.setField("networkInterceptors", rabbitHookedClient, Collections.unmodifiableList(
                WrapInterceptor.wrapInterceptors(networkInterceptors)));
        return rabbitHookedClient;
    }

    /**
     * Empty marker type used only as the tag key.
     */
    public static class HookTag {
    }
}
