package com.didi.greatwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.greatwall.business.GreatWall;
import com.didi.greatwall.business.GreatWallCallback;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.HttpRequester;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.security.onesdk.AccessSecurity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** GreatWall asks the server for the parameters of a greatId before it collects a face. */
@RunWith(RobolectricTestRunner.class)
public class GreatWallRequestParamsTest {

    private MockWebServer server;
    private String savedHost;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedHost = GreatWallHttp.HOST;
        GreatWallHttp.HOST = server.url("/gw").toString();
        HttpRequester.reset();
    }

    @After
    public void tearDown() throws Exception {
        GreatWallHttp.HOST = savedHost;
        HttpRequester.reset();
        server.shutdown();
    }

    private AtomicInteger requestParams(MockResponse response, String host) throws Exception {
        server.enqueue(response);
        JSONObject json = new JSONObject().put("greatId", "g-1").put("token", "t-1").put("step", "s1")
                .put("host", host);
        GreatWallParams params = new GreatWallParams.Builder(RuntimeEnvironment.getApplication()).setParams(json).build();
        final AtomicInteger code = new AtomicInteger(-1);
        GreatWall.getInstance().requestParams(params, new GreatWallCallback() {
            @Override
            public void onResult(int type, JSONObject result) {
                code.set(type);
            }
        });

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/gw/params", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("g-1", body.getString("greatId"));
        assertEquals("s1", body.getString("step"));
        assertEquals(1, body.getInt("source"));
        return code;
    }

    private int resultOf(MockResponse response) throws Exception {
        AtomicInteger code = requestParams(response, "");
        long end = System.currentTimeMillis() + 5000;
        while (code.get() == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return code.get();
    }

    @Test
    public void acceptedParamsStartTheCarFaceCheckOnTheGivenHostAndANetworkFailureIsNeutral() throws Exception {
        AccessSecurity.initSdk(RuntimeEnvironment.getApplication());
        AtomicInteger code = requestParams(new MockResponse().setBody(
                "{\"apiCode\":200,\"data\":{\"code\":100000,\"result\":{\"carBizCode\":\"7\",\"oneId\":\"o-1\"}}}"),
                server.url("/").toString());
        server.enqueue(new MockResponse().setResponseCode(503));

        long end = System.currentTimeMillis() + 5000;
        while (server.getRequestCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        RecordedRequest guide = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull("the car-face check asked for its guide", guide);
        assertTrue(guide.getPath(), guide.getPath().startsWith("/sec/risk-gateway/common/dd_carface_guide_onesdk"));
        String body = guide.getBody().readUtf8();
        assertTrue(body, body.contains("o-1"));

        // A guide the server can't give ends the check with a network error: the step is neutral.
        end = System.currentTimeMillis() + 5000;
        while (code.get() == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(GreatWallCallback.NEUTRAL, code.get());
    }

    @Test
    public void refusedParamsEndInRequestError() throws Exception {
        int code = resultOf(new MockResponse().setBody("{\"apiCode\":500,\"apiMsg\":\"refused\"}"));
        assertEquals(GreatWallCallback.REQUEST_ERROR, code);
        // refused in the answer's data, so without params: the same end, without a crash
        code = resultOf(new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100003,\"message\":\"bad token\"}}"));
        assertEquals(GreatWallCallback.REQUEST_ERROR, code);
    }

    @Test
    public void serverFailureEndsInRequestError() throws Exception {
        int code = resultOf(new MockResponse().setResponseCode(503));
        assertEquals(GreatWallCallback.REQUEST_ERROR, code);
    }
}
