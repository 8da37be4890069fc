/*
 * Points the app environment at a MockWebServer by storing the custom environment and its host in
 * PrefGlobal. It builds KopHttpManager either through KopManager or directly from a KopHttpConfig.
 * Every outcome is checked on the server side or on the body map itself, so the listeners do
 * nothing. The server is shut down after each test, even one that never started it.
 */
package com.didi.ph.foundation.http.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.listener.IHttpListener;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.http.KopManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's KOP gateway client (KopManager's manager): requests reach the gateway the
 * environment points at, configured fields are encrypted, and nothing is sent from the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class KopHttpManagerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * server.url needs the bound port, so the server starts before its url is stored as the custom
     * host. The single reply is queued first so it is ready for the first request.
     */
    private void pointEnvAtServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{}}"));
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
    }

    private static final IHttpListener<Object> NO_OP = new IHttpListener<Object>() {
        @Override
        public void onSuccess(Object response) {
        }

        @Override
        public void onFailure(ErrorBean errorBean) {
        }
    };

    @Test
    public void postReachesTheGatewayWithTheFieldEncrypted() throws Exception {
        pointEnvAtServer();
        KopHttpManager manager = KopManager.createManager(10000L);
        Map<String, Object> body = new HashMap<>();
        body.put("driverMobile", "13800000000");

        manager.post(body, "freight.o.d.getDriverStatus", NO_OP, Object.class, "1.0.0");

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        String all = request.getPath() + request.getBody().readUtf8();
        // The request goes to the /gateway path and carries the api name as a query parameter.
        assertEquals("/gateway", request.getRequestUrl().encodedPath());
        assertEquals("freight.o.d.getDriverStatus", request.getRequestUrl().queryParameter("api"));
        assertFalse("the configured field is not sent in clear", all.contains("13800000000"));
    }

    @Test
    public void requestsFromTheBackgroundAreDropped() throws Exception {
        pointEnvAtServer();
        // The background injector always answers true, so the manager treats every call from it as
        // made in the background.
        KopHttpConfig config = new KopHttpConfig.Builder()
                .setAppId(Env.getKopHost())
                .setBaseUrl(Env.getAppSecret())
                .setChannelId(Env.getAppKey())
                .setBackgroundInjector(() -> true)
                .build();
        KopHttpManager manager = new KopHttpManager(RuntimeEnvironment.getApplication(), config);

        manager.post(new HashMap<String, Object>(), "freight.o.d.getDriverStatus", NO_OP, Object.class, "1.0.0");
        manager.get("freight.o.d.getDriverStatus", NO_OP, Object.class, "1.0.0");

        // takeRequest waits one second and returns null if nothing arrived. The request count of
        // zero confirms that neither the post nor the get went out.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void onlyTheFieldsConfiguredForTheApiAreEncrypted() {
        // nothing is sent here, so the gateway address is never contacted
        KopHttpConfig config = new KopHttpConfig.Builder()
                .setAppId(Env.getKopHost()).setBaseUrl(Env.getAppSecret()).setChannelId(Env.getAppKey())
                .setHeaders(Collections.singletonMap("freight.o.d.getDriverStatus", Collections.singletonList("driverMobile")))
                .build();
        // The headers map in the config ties the api getDriverStatus to the field driverMobile,
        // the only field encryptMapFields changes below.
        KopHttpManager manager = new KopHttpManager(RuntimeEnvironment.getApplication(), config);
        Map<String, Object> body = new HashMap<>();
        body.put("driverMobile", "13800000000");
        body.put("name", "plain");

        // Works in place: the returned list names the fields it changed, driverMobile no longer
        // holds its plain value, and name, which is not listed, stays plain.
        List<String> encrypted = manager.encryptMapFields(body, "freight.o.d.getDriverStatus");

        assertEquals(Collections.singletonList("driverMobile"), encrypted);
        assertFalse("13800000000".equals(body.get("driverMobile")));
        assertEquals("plain", body.get("name"));
        // An api with no configured fields gives null, not an empty list.
        assertNull(manager.encryptMapFields(new HashMap<String, Object>(), "other.api"));
    }
}
