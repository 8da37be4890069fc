package com.didiglobal.rabbit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.didiglobal.rabbit.interceptor.LastNetInterceptorLong;
import com.didiglobal.rabbit.interceptor.WrapInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.http.BridgeInterceptor;

/**
 * The watchdog follows a request through the watched chain that DivideInterceptor builds, from
 * BridgeInterceptor to LastNetInterceptorLong.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingWatchDogTest {

    @Test
    public void aRequestThatFailsBeforeTheLastInterceptorLeavesNoOpenRecord() throws Throwable {
        BlockingWatchDog.INSTANCE.start();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("http://127.0.0.1/ping").build();
        Interceptor failing = chain -> {
            throw new IOException("connect failed");
        };
        List<Interceptor> interceptors = WrapInterceptor.wrapInterceptors(Arrays.asList(
                new BridgeInterceptor(CookieJar.NO_COOKIES), failing, new LastNetInterceptorLong()));
        for (Interceptor interceptor : interceptors) {
            ((WrapInterceptor) interceptor).watchDogEnabled = true;
        }
        Interceptor.Chain chain = OkHttpUtil.createInterceptorChain(client.newCall(request), interceptors, request, client);

        try {
            chain.proceed(request);
            fail("the failing interceptor must throw");
        } catch (IOException expected) {
        }

        Field records = BlockingWatchDog.class.getDeclaredField("records");
        records.setAccessible(true);
        assertEquals("a failed request is not left to be reported as blocking",
                0, ((Map<?, ?>) records.get(BlockingWatchDog.INSTANCE)).size());
    }
}
