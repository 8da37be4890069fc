package com.didichuxing.dfbasesdk.logupload2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didichuxing.dfbasesdk.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The face SDKs' event log: an event reported by the verification flow is stored and then posted
 * in a batch to the log url, under the array key the url's postKey names.
 */
@RunWith(RobolectricTestRunner.class)
// The upload thread is a process-wide singleton that the app's start in other tests starts too:
// the extra instrumented package gives this test a sandbox of its own, so its thread runs here.
@Config(instrumentedPackages = {"com.didichuxing.dfbasesdk.logupload2"})
public class LogTaskUploadTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aReportedEventIsPostedInABatchUnderThePostKey() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // as the verification flows' reporters (GreatWallLogReport, OneSdkManager) hold it
        LogReporter2 reporter = new LogReporter2(server.url("/log?postKey=events").toString());
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", "enter_sdk");
        event.put("greatId", "gw-1");

        reporter.report(event);
        // the first upload check comes 5 s after the first record
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("the batch is posted", request);
        assertEquals("POST", request.getMethod());
        JSONArray events = new JSONObject(request.getBody().readUtf8()).getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("enter_sdk", events.getJSONObject(0).getString("eventId"));
        assertEquals("gw-1", events.getJSONObject(0).getString("greatId"));
    }
}
