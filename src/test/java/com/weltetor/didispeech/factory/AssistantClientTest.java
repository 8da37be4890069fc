package com.weltetor.didispeech.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weltetor.didispeech.client.DriverSpeechListener;
import com.weltetor.didispeech.client.DriverSpeechServer;
import com.weltetor.didispeech.framework.test.TestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The driver app's speech client (DriverSpeechServer.createClient, as AsrAssistantManager uses
 * it): a session streams to the recognition server over a WebSocket and the final text reaches
 * the listener as event 1010.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssistantClientTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() throws Exception {
        TestConfig.setTestMode(false);
        server.shutdown();
    }

    @Test
    public void sessionDeliversServerFinalText() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"type\":\"ready\",\"message\":\"Recognition started\",\"request_id\":\"r1\"}");
                webSocket.send("{\"type\":\"result\",\"alternatives\":[{\"text\":\"到达装货地\"}],"
                        + "\"is_final\":true,\"is_total_final\":true}");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // a server answers the client's close, or the socket stays open
                webSocket.close(code, null);
            }
        }));
        server.start();
        // audio is handed in rather than recorded
        TestConfig.setTestMode(true);

        final List<Object> finals = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        final String url = server.url("/asr").toString().replace("http:", "ws:");
        AssistantClient client = DriverSpeechServer.getInstance(RuntimeEnvironment.getApplication()).createClient("driverClient");
        client.startAsr(new DriverSpeechListener() {
            @Override
            public Intent configCallBack() {
                return new Intent()
                        .putExtra("use_ws", true)
                        .putExtra("vad_is_on", 0)
                        .putExtra("caller", "huoyun_driver")
                        .putExtra("asr_url", url);
            }

            @Override
            public void onEventStatusChange(int status, Object obj) {
                if (status == 1010) {
                    finals.add(obj);
                    done.countDown();
                }
            }

            @Override
            public void onError(int code, Object obj) {
            }
        });

        long end = System.currentTimeMillis() + 10000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        client.cancel();

        assertTrue("the server was asked for a session", server.getRequestCount() >= 1);
        assertEquals(1, finals.size());
        assertEquals("到达装货地", finals.get(0));
    }

    @Test
    public void serverClosingTheSessionGetsItsCloseAnswered() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"type\":\"ready\",\"message\":\"Recognition started\",\"request_id\":\"r1\"}");
                webSocket.close(1000, "session over");
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed.countDown();
            }
        }));
        server.start();
        TestConfig.setTestMode(true);

        final String url = server.url("/asr").toString().replace("http:", "ws:");
        AssistantClient client = DriverSpeechServer.getInstance(RuntimeEnvironment.getApplication()).createClient("driverClient");
        client.startAsr(new DriverSpeechListener() {
            @Override
            public Intent configCallBack() {
                return new Intent()
                        .putExtra("use_ws", true)
                        .putExtra("vad_is_on", 0)
                        .putExtra("caller", "huoyun_driver")
                        .putExtra("asr_url", url);
            }

            @Override
            public void onEventStatusChange(int status, Object obj) {
            }

            @Override
            public void onError(int code, Object obj) {
            }
        });

        long end = System.currentTimeMillis() + 10000;
        while (closed.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            closed.await(50, TimeUnit.MILLISECONDS);
        }
        long unanswered = closed.getCount();
        client.cancel();

        assertEquals("the app answered the server's close", 0, unanswered);
    }
}
