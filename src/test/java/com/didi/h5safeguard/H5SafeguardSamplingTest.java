package com.didi.h5safeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.didichuxing.apollo.sdk.Apollo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A web page's requests are sampled to the analytics with the body its script handed over. */
@RunWith(RobolectricTestRunner.class)
public class H5SafeguardSamplingTest {

    private static final String EVENT = "tech_wyc_safeguard_network_http_bt";

    private WebView webView;
    private H5SafeguardClient client;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String toggles = "{\"toggles\":{\"safeguard_h5_network_control\":{\"allow\":true,\"params\":"
                + "{\"enable\":\"1\",\"rate\":\"1\",\"blackTypes\":\"[\\\".js\\\"]\"}}}}";
        Files.write(new File(context.getFilesDir(), "apollo_toggles.json").toPath(),
                toggles.getBytes(StandardCharsets.UTF_8));
        Apollo.p(context);
        webView = new WebView(context);
        client = new H5SafeguardClient(webView);
        ShadowLog.clear();
    }

    @After
    public void noToggles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Files.write(new File(context.getFilesDir(), "apollo_toggles.json").toPath(),
                "{\"toggles\":{}}".getBytes(StandardCharsets.UTF_8));
        Apollo.p(context);
    }

    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return method; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.singletonMap("X-Page", "1"); }
        };
    }

    private static List<String> sampledEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Omega")) {
            if (item.msg.startsWith(EVENT)) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void aPostIsSampledWithTheBodyThePageScriptSentAndThePageUrl() throws Exception {
        // The injected script hands the XHR body over through the interface named "interception".
        Object bridge = shadowOf(webView).getJavascriptInterface("interception");
        Method send = bridge.getClass().getMethod("sendRequestToClient", String.class, String.class);
        send.invoke(bridge, "//api.example/submit", "plate=A1");

        client.recordCurrentUrl(request("https://h5.example/form.html", "GET"));
        client.sampleNetworkRequest(webView, request("https://api.example/submit", "POST"));

        List<String> events = sampledEvents();
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.contains("body=plate=A1"));
        assertTrue(event, event.contains("h5_url=https://h5.example/form.html"));
        assertTrue(event, event.contains("url=https://api.example/submit"));
    }

    @Test
    public void aPostToAPathOfThePageIsSampledWithItsBody() throws Exception {
        client.recordCurrentUrl(request("https://h5.example/form.html", "GET"));
        Object bridge = shadowOf(webView).getJavascriptInterface("interception");
        bridge.getClass().getMethod("sendRequestToClient", String.class, String.class)
                .invoke(bridge, "/api/submit", "plate=B2");
        client.sampleNetworkRequest(webView, request("https://h5.example/api/submit", "POST"));

        List<String> events = sampledEvents();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("body=plate=B2"));
    }

    @Test
    public void blacklistedTypesAreNotSampled() {
        client.sampleNetworkRequest(webView, request("https://cdn.example/app.js", "GET"));

        assertTrue(sampledEvents().isEmpty());
    }
}
