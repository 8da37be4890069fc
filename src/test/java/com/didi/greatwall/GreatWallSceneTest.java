package com.didi.greatwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.didi.greatwall.business.GreatWall;
import com.didi.greatwall.business.GreatWallCallback;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.safety.god.frame.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A verification scene run as the H5 module runs it (GreatWall.runComponents): the server's chain
 * of a bottom dialog and an end step runs on the middle screen, and the caller gets the scene's
 * result once.
 */
@RunWith(RobolectricTestRunner.class)
public class GreatWallSceneTest {

    private final MockWebServer server = new MockWebServer();
    private final String host = GreatWallHttp.HOST;

    @After
    public void tearDown() throws Exception {
        GreatWallHttp.HOST = host;
        server.shutdown();
    }

    @Test
    public void theDialogShowsAndTheSceneResultReachesTheCallerOnce() throws Exception {
        final List<String> requests = new ArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath() + " " + request.getBody().readUtf8());
                String data = "{\"code\":100000}";
                if (request.getPath().endsWith("/scene/start")) {
                    data = "{\"code\":100001,\"components\":[{\"id\":\"BOTTOM_DIALOG\"},{\"id\":\"END_FLOW_PROCEDURE\"}]}";
                } else if (request.getPath().endsWith("/component/init")) {
                    data = "{\"code\":100000,\"busiMsg\":{\"title\":[\"Check\"],\"cont\":[\"Confirm it\"],\"button\":[\"OK\"]}}";
                }
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":" + data + "}");
            }
        });
        server.start();
        GreatWallHttp.HOST = server.url("/gw").toString();
        Application app = RuntimeEnvironment.getApplication();
        GreatWallParams params = new GreatWallParams.Builder(app)
                .setParams(new JSONObject().put("greatId", "g-1").put("token", "t-1").put("step", "s1")).build();
        final List<String> results = new ArrayList<>();
        GreatWall.getInstance().runComponents(params, new GreatWallCallback() {
            @Override
            public void onResult(int code, JSONObject info) {
                results.add(code + " " + info);
            }
        });

        Dialog dialog = null;
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            if (dialog == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = ShadowDialog.getLatestDialog();
                assertEquals("Confirm it", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
                dialog.findViewById(R.id.confirm_btn).performClick();
            }
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertEquals("[0 {\"greatId\":\"g-1\"}]", results.toString());
        assertTrue(requests.get(0), requests.get(0).startsWith("/gw/scene/start {"));
        assertTrue(requests.get(0), requests.get(0).contains("\"greatId\":\"g-1\""));
        assertTrue(requests.toString(), requests.get(2).contains("\"result\":0") && requests.get(2).contains("BOTTOM_DIALOG"));
        assertTrue(requests.toString(), requests.get(4).contains("END_FLOW_PROCEDURE"));
        assertTrue(requests.toString(), requests.get(requests.size() - 1).startsWith("/gw/scene/result"));
    }

    @Test
    public void aSceneWithoutStepsFailsOnce() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100001,\"components\":[]}}");
            }
        });
        server.start();
        GreatWallHttp.HOST = server.url("/gw").toString();
        Application app = RuntimeEnvironment.getApplication();
        GreatWallParams params = new GreatWallParams.Builder(app)
                .setParams(new JSONObject().put("greatId", "g-2").put("token", "t-2")).build();
        final List<Integer> results = new ArrayList<>();
        GreatWall.getInstance().runComponents(params, new GreatWallCallback() {
            @Override
            public void onResult(int code, JSONObject info) {
                results.add(code);
            }
        });

        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            Thread.sleep(50);
        }

        assertEquals("[4]", results.toString());
    }
}
