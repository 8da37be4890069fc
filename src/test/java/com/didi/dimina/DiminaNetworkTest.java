/*
 * Drives the network service that Dimina4Di.init plugs into the container against a local
 * MockWebServer. Each test queues one canned response, sets up the container through initContainer
 * and sends a POST built by post. It then waits on the Result callback's latch before reading what
 * the callback recorded. Both a 200 and a 500 reach onSuccess, with the HTTP status in statusCode
 * and the body in data.
 */
package com.didi.dimina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.Dimina4Di;
import com.didi.dimina.container.service.NetworkService;

import com.didiglobal.express.driver.launch.InitRabbit;
import com.didiglobal.rabbit.Rabbit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The mini-program container as the app sets it up (Dimina4Di.init): a page's request goes
 * through the network service plugged in, and comes back as {data, statusCode, header};
 * a failed status still answers with empty data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiminaNetworkTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Records the outcome of one request. The test waits only on onComplete, then reads success
     * and failure. countDown on the latch makes earlier writes from the callback thread visible to
     * the thread returning from await.
     */
    private static class Result implements NetworkService.ITaskCallback {
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject success;
        Exception failure;

        @Override
        public void onSuccess(JSONObject result) {
            success = result;
        }

        @Override
        public void onFail(Exception e) {
            failure = e;
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        @Override
        public void onProgress(JSONObject progress) {
        }
    }

    private NetworkService initContainer() {
        // The app's start runs InitRabbit (the shared HTTP client) before the mini-program set-up.
        if (!Rabbit.instance.isInitialized()) {
            // The guard limits InitRabbit to one run when an earlier test in the same run has
            // already set Rabbit up.
            new InitRabbit().run();
        }
        Dimina4Di.Config config = new Dimina4Di.Config();
        config.setApp(RuntimeEnvironment.getApplication());
        Dimina4Di.init(config);
        // The service is read back from the container's adapter config, so the test exercises
        // whatever Dimina4Di.init registered there and not a service built by the test.
        return Dimina.getInstance().getConfig().getAdapterConfig().getNetworkService();
    }

    private static NetworkService.NetworkTaskModel.Request post(String url) {
        NetworkService.NetworkTaskModel.Request request = new NetworkService.NetworkTaskModel.Request();
        request.url = url;
        request.method = "POST";
        Map<String, Object> data = new HashMap<>();
        // The server-side check looks for this 42 in the request body to show that the data map
        // was sent.
        data.put("orderId", "42");
        request.data = data;
        return request;
    }

    @Test
    public void aPageRequestReachesTheServerAndComesBackParsed() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"status\":3}"));
        server.start();
        NetworkService network = initContainer();
        Result result = new Result();

        network.request(post(server.url("/order/status").toString()), result);

        RecordedRequest recorded = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(recorded);
        assertEquals("POST", recorded.getMethod());
        assertTrue(recorded.getBody().readUtf8().contains("42"));
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertNull(result.failure);
        // statusCode comes from the HTTP status, and data is the parsed JSON body, so {"status":3}
        // gives 3.
        assertEquals(200, result.success.getInt("statusCode"));
        assertEquals(3, result.success.getJSONObject("data").getInt("status"));
    }

    @Test
    public void aFailedStatusAnswersWithEmptyData() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        server.start();
        Result result = new Result();

        initContainer().request(post(server.url("/order/status").toString()), result);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertNull(result.failure);
        // A 500 still arrives through onSuccess with failure left null, and the non-JSON body boom
        // leaves data as an empty object of length 0.
        assertEquals(500, result.success.getInt("statusCode"));
        assertEquals(0, result.success.getJSONObject("data").length());
    }
}
