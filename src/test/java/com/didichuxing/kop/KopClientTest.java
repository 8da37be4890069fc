/*
 * Checks the gateway client against a local mock HTTP server. Each test either queues one response
 * or shuts the server down, then sends one request through sendWithClass and blocks on a
 * latch-backed listener. It then checks which callback fired and, where one arrived, what the
 * recorded request looked like. setUp builds a new server and client for every test, so no test
 * sees another's responses.
 */
package com.didichuxing.kop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didichuxing.kop.listener.IHttpListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The gateway client: a signed request goes to the gateway, code 200 hands the data to onSuccess,
 * any other code goes to onFailure with the server's code and message, and a transport failure
 * is reported as -1000.
 */
@RunWith(RobolectricTestRunner.class)
public class KopClientTest {

    /**
     * Target type for the response's data object: the JSON field "state" inside "data" ends up
     * here, as the first test's "online" shows.
     */
    public static class Status {
        public String state;
    }

    /**
     * Keeps whichever callback arrives and releases the latch. The latch counts from 1, so await
     * returns after the first callback, success or failure.
     */
    private static class Recorder implements IHttpListener<Status> {
        final CountDownLatch done = new CountDownLatch(1);
        Status data;
        ErrorBean error;

        @Override
        public void onSuccess(Status response) {
            data = response;
            done.countDown();
        }

        @Override
        public void onFailure(ErrorBean errorBean) {
            error = errorBean;
            done.countDown();
        }

        /**
         * A false return after 10 seconds fails the test with this message instead of hanging on a
         * callback that never comes.
         */
        void await() throws InterruptedException {
            assertTrue("the listener is called", done.await(10, TimeUnit.SECONDS));
        }
    }

    /**
     * JUnit creates a new test instance per method, so each test owns a separate server.
     */
    private final MockWebServer server = new MockWebServer();
    private IKop kop;

    @Before
    public void setUp() throws Exception {
        // Started before the base URL is built, so server.url carries the port it listens on.
        server.start();
        // The base URL ends in "?". The request checks below expect the API name and a sign=
        // parameter in the path after /gateway.
        kop = new KopClient.Builder(RuntimeEnvironment.getApplication())
                .setScheme("http")
                .setBaseUrl(server.url("/gateway?").toString())
                .setAppKey("test-key")
                .setAppSecret("test-secret")
                .build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aSignedRequestReachesTheGatewayAndCode200GivesTheData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"state\":\"online\"}}"));
        Recorder recorder = new Recorder();
        HashMap<String, Object> body = new HashMap<>();
        body.put("driverId", 7);

        // The call returns before the response is handled; recorder.await is what waits for it.
        kop.sendWithClass(body, "freight.o.d.getDriverStatus", "token-1", recorder, Status.class, "1.0.0", "trace-1");

        recorder.await();
        // takeRequest with a timeout yields null if nothing arrived, which assertNotNull turns
        // into a failure.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().startsWith("/gateway"));
        assertTrue(request.getPath().contains("freight.o.d.getDriverStatus"));
        assertTrue("the request is signed", request.getPath().contains("sign="));
        // the gateway takes the JSON body URL-encoded
        assertTrue(URLDecoder.decode(request.getBody().readUtf8(), "UTF-8").contains("\"driverId\":7"));
        assertNull(recorder.error);
        assertEquals("online", recorder.data.state);
    }

    @Test
    public void anotherCodeGoesToOnFailureWithTheServersCodeAndMessage() throws Exception {
        // A non-200 code with null data must go to onFailure, not to onSuccess with a null object.
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"msg\":\"ticket expired\",\"data\":null}"));
        Recorder recorder = new Recorder();

        kop.sendWithClass(new HashMap<String, Object>(), "freight.o.d.getDriverStatus", "token-1", recorder, Status.class, "1.0.0", "trace-2");

        recorder.await();
        assertNull(recorder.data);
        assertEquals(401, recorder.error.code);
        assertEquals("ticket expired", recorder.error.msg);
        // The error carries the API name passed to sendWithClass, along with the server's code and
        // message.
        assertEquals("freight.o.d.getDriverStatus", recorder.error.apiName);
    }

    @Test
    public void aTransportFailureIsReportedAsMinus1000() throws Exception {
        // With the server stopped the connection fails, so no server code exists and the client
        // supplies -1000 itself.
        server.shutdown();
        Recorder recorder = new Recorder();

        kop.sendWithClass(new HashMap<String, Object>(), "freight.o.d.getDriverStatus", "token-1", recorder, Status.class, "1.0.0", "trace-3");

        recorder.await();
        assertEquals(-1000, recorder.error.code);
    }
}
