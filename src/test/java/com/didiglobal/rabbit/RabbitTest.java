package com.didiglobal.rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didiglobal.rabbit.bridge.RabbitConfig;
import com.didiglobal.rabbit.interceptor.HeaderInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.BufferedSource;

/**
 * The app-wide HTTP client: the app's start initializes Rabbit (BaseApplication runs InitRabbit),
 * and Rabbit's client, and any client wrapped by it, stamps each request with a trace id that the
 * response carries back.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbitTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication();
        assertTrue("the app's start initialises Rabbit", Rabbit.instance.isInitialized());
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Response get(OkHttpClient client, Request request) throws Exception {
        return client.newCall(request).execute();
    }

    @Test
    public void theAppClientStampsEachRequestWithATraceIdTheResponseCarriesBack() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));

        try (Response response = get(Rabbit.instance.getClient(), new Request.Builder().url(server.url("/ping")).build())) {
            RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
            String sent = recorded.getHeader(HeaderInterceptor.TRACE_ID_NAME);
            assertNotNull(sent);
            assertFalse(sent.isEmpty());
            assertEquals(sent, response.header(HeaderInterceptor.TRACE_ID_NAME));
            assertEquals("ok", response.body().string());
        }
    }

    @Test
    public void aWrappedClientGetsTheSameChainAndKeepsACallersTraceId() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setHeader(HeaderInterceptor.TRACE_ID_NAME, "from-server").setBody("two"));
        OkHttpClient wrapped = Rabbit.instance.wrapClient(new OkHttpClient());

        try (Response response = get(wrapped, new Request.Builder().url(server.url("/a")).build())) {
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS).getHeader(HeaderInterceptor.TRACE_ID_NAME));
        }
        try (Response response = get(wrapped, new Request.Builder().url(server.url("/b"))
                .header(HeaderInterceptor.TRACE_ID_NAME, "caller-id").build())) {
            assertEquals("caller-id", server.takeRequest(5, TimeUnit.SECONDS).getHeader(HeaderInterceptor.TRACE_ID_NAME));
            assertEquals("the id sent replaces the server's", "caller-id", response.header(HeaderInterceptor.TRACE_ID_NAME));
        }
    }

    @Test
    public void aStreamedBodyHandsOverEachChunkAsItArrives() throws Exception {
        // Chunks of 11 bytes are 16 bytes on the wire; the second comes 3 s after the first.
        server.enqueue(new MockResponse().setChunkedBody("first-part-second-part", 11)
                .throttleBody(16, 3, TimeUnit.SECONDS));

        try (Response response = get(Rabbit.instance.getClient(), new Request.Builder().url(server.url("/stream")).build())) {
            BufferedSource source = response.body().source();
            long start = System.nanoTime();
            assertTrue(source.request(11));
            assertEquals("first-part-", source.readUtf8(11));
            assertTrue("the first chunk must not wait for the second",
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) < 2000);
            assertEquals("second-part", source.readUtf8());
        }
    }

    @Test
    public void aSecondInitIsRefused() {
        try {
            Rabbit.instance.init(new RabbitConfig.Builder().build());
        } catch (RuntimeException expected) {
            assertTrue(Rabbit.instance.isInitialized());
            return;
        }
        throw new AssertionError("a second init must throw");
    }
}
