package com.didiglobal.lambo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.apollo.sdk.Apollo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Flow tracing config: at start (DriverApplicationLifecycleListener.initLambo2) the toggle
 * "ex_driver_lambo_switch" names the flow files; each is downloaded through the RPC client (with
 * the app's global RPC interceptors) and stored with its version. A stored version that is not
 * older is not fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class LamboFlowConfigTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // the toggles outlive the app in this JVM: the next test's start must not load this flow
        // while that test stores its own
        storeToggles(new JSONObject());
    }

    private void configure(String key, String version) throws Exception {
        JSONObject flow = new JSONObject().put("key", key).put("version", version)
                .put("url", server.url("/flows/" + key).toString());
        JSONObject params = new JSONObject().put("flow_toggle", 1)
                .put("flow_config", new JSONArray().put(flow).toString());
        storeToggles(new JSONObject()
                .put("ex_driver_lambo_switch", new JSONObject().put("allow", true).put("params", params)));
    }

    private void storeToggles(JSONObject byName) throws Exception {
        JSONObject toggles = new JSONObject().put("toggles", byName);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "apollo_toggles.json"))) {
            out.write(toggles.toString().getBytes(StandardCharsets.UTF_8));
        }
        Apollo.p(app);
    }

    private SharedPreferences versions() {
        return app.getSharedPreferences(LamboSDK.FLOW_MONITOR_PREFIX, Context.MODE_PRIVATE);
    }

    private String awaitVersion(String key) throws InterruptedException {
        for (int i = 0; i < 100 && versions().getString(key, null) == null; i++) {
            Thread.sleep(100);
        }
        return versions().getString(key, null);
    }

    @Test
    public void startDownloadsTheConfiguredFlowAndStoresItsVersion() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"key\":\"order\"}"));
        configure("order", "2");

        // as DriverApplicationLifecycleListener.initLambo2 starts it
        LamboSDK.initSdk(app, "ex_driver_lambo_switch", "freight");

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/flows/order", request.getPath());
        assertNotNull("the app's global RPC interceptors ran", request.getHeader("Cityid"));
        assertEquals("2", awaitVersion("order"));
        assertTrue(app.getFileStreamPath(LamboSDK.FLOW_MONITOR_PREFIX + "order").exists());
        assertTrue(LamboSDK.isEnabled());
    }

    @Test
    public void aStoredFlowThatIsNotOlderIsNotFetchedAgainButANewerOneIs() throws Exception {
        versions().edit().putString("cached", "1.10").commit();
        try (FileOutputStream out = app.openFileOutput(LamboSDK.FLOW_MONITOR_PREFIX + "cached", Context.MODE_PRIVATE)) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        configure("cached", "1.2");

        LamboSDK.initSdk(app, "ex_driver_lambo_switch", "freight");
        assertNull("1.2 is older than 1.10", server.takeRequest(1, TimeUnit.SECONDS));

        server.enqueue(new MockResponse().setBody("{}"));
        configure("cached", "1.10.1");
        LamboSDK.initSdk(app, "ex_driver_lambo_switch", "freight");
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && !"1.10.1".equals(versions().getString("cached", null)); i++) {
            Thread.sleep(100);
        }
        assertEquals("1.10.1", versions().getString("cached", null));
    }

    @Test
    public void anEntryWithoutAUrlDoesNotStopTheNextFlow() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        JSONObject flow = new JSONObject().put("key", "next").put("version", "1")
                .put("url", server.url("/flows/next").toString());
        JSONArray flows = new JSONArray().put(new JSONObject().put("key", "nourl").put("version", "1")).put(flow);
        JSONObject params = new JSONObject().put("flow_toggle", 1).put("flow_config", flows.toString());
        storeToggles(new JSONObject()
                .put("ex_driver_lambo_switch", new JSONObject().put("allow", true).put("params", params)));

        LamboSDK.initSdk(app, "ex_driver_lambo_switch", "freight");

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/flows/next", request.getPath());
    }
}
