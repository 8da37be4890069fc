/*
 * Runs KopHttpClient calls from a Hummer page against a MockWebServer. registeredPage initialises
 * HummerX with a config built from Env, creates a page in the default namespace and registers
 * every component on it. Each call passes two Recorder callbacks, and waitFor idles the main
 * looper until either recorder is hit. The first test points Env at the server through PrefGlobal
 * before building the page. The second checks that bad calls fail through their callback without
 * sending a request.
 */
package com.didi.hummerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.hummer.HummerSDK;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didiglobal.express.driver.dimina.JsCallbackAdapter;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A Hummer page registered through HummerRegisterHelper.registerAll reaches the hummerx
 * components: its KopHttpClient request goes through the KOP manager that HummerX.init put
 * for the page's namespace.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerRegistrarTest {

    /**
     * One server per test instance; each test starts it before building the page, and tearDown
     * shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    private static class Recorder extends JsCallbackAdapter {
        final List<List<Object>> calls = new ArrayList<>();

        @Override
        public Object call(Object... args) {
            calls.add(Arrays.asList(args));
            return null;
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HummerContext registeredPage() {
        Application app = RuntimeEnvironment.getApplication();
        HummerX.init(app, new KopHttpConfig.Builder()
                .setAppId(Env.getKopHost())
                .setBaseUrl(Env.getAppSecret())
                .setChannelId(Env.getAppKey())
                .build());
        HummerContext page = new HummerContext(new HummerLayout(app), HummerSDK.NAMESPACE_DEFAULT);
        HummerRegisterHelper.registerAll(page);
        return page;
    }

    private static void waitFor(Recorder a, Recorder b) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Returns as soon as either recorder has a call, or after 10 seconds; a timeout simply
        // lets the assertions fail.
        while (a.calls.isEmpty() && b.calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPageKopRequestReachesTheGatewayAndCallsBackWithTheData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"status\":3}}"));
        server.start();
        // A custom environment with the server root as host, written before registeredPage so the
        // request goes to the mock server.
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        HummerContext page = registeredPage();
        Recorder success = new Recorder();
        Recorder failure = new Recorder();

        // Object id 0 comes first, then a JSON string naming the api and its params, then the
        // success and failure callbacks.
        page.invoke("KopHttpClient", 0L, "post2",
                "{\"apiName\":\"freight.o.d.getDriverStatus\",\"params\":{\"orderId\":\"42\"}}", success, failure);

        waitFor(success, failure);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull("no request; failure: " + failure.calls, request);
        // The api name may sit in the path or in the body, so both are searched together.
        assertTrue((request.getPath() + request.getBody().readUtf8()).contains("freight.o.d.getDriverStatus"));
        assertEquals("no failure: " + failure.calls, 0, failure.calls.size());
        assertEquals(1, success.calls.size());
        // The success callback receives the data object as a map; the JSON number arrives as a
        // Number and is compared as a double.
        assertEquals(3.0, ((Number) ((Map<?, ?>) success.calls.get(0).get(0)).get("status")).doubleValue(), 0);
    }

    @Test
    public void aRequestWithoutApiNameOrWithoutAManagerFailsWithoutSending() throws Exception {
        server.start();
        HummerContext page = registeredPage();
        Recorder success = new Recorder();
        Recorder noApi = new Recorder();
        Recorder noManager = new Recorder();

        // With no apiName, the failure callback gets -3 and a message.
        page.invoke("KopHttpClient", 0L, "post", "{\"params\":{}}", success, noApi);
        // A namespace with no page behind it has no manager, so this upload also fails through its
        // failure callback.
        page.invoke("KopHttpClient", 0L, "upload",
                "{\"apiName\":\"a.b\",\"namespace\":\"no-such-page\",\"filePath\":\"/x\"}", success, noManager);
        waitFor(noApi, noManager);
        // One more idle runs anything still posted after the first recorder was hit, since waitFor
        // stops at either one.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(-3, "request has null params"), noApi.calls.get(0));
        assertEquals(-3, noManager.calls.get(0).get(0));
        assertTrue(success.calls.isEmpty());
        // Neither bad call may send a request, and success stays empty.
        assertEquals(0, server.getRequestCount());
    }
}
