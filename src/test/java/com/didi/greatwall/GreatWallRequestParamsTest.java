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

    private int requestParams(MockResponse response) throws Exception {
        server.enqueue(response);
        JSONObject json = new JSONObject().put("greatId", "g-1").put("token", "t-1").put("step", "s1");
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

        long end = System.currentTimeMillis() + 5000;
        while (code.get() == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return code.get();
    }

    @Test
    public void refusedParamsEndInRequestError() throws Exception {
        int code = requestParams(new MockResponse().setBody("{\"apiCode\":500,\"apiMsg\":\"refused\"}"));
        assertEquals(GreatWallCallback.REQUEST_ERROR, code);
    }

    @Test
    public void serverFailureEndsInRequestError() throws Exception {
        int code = requestParams(new MockResponse().setResponseCode(503));
        assertEquals(GreatWallCallback.REQUEST_ERROR, code);
    }
}
