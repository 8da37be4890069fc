package com.didichuxing.carface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.didi.greatwall.business.GreatWall;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.safety.onesdk.CaptureFlow;
import com.didichuxing.carface.act.DiCarFaceGuideActivity;
import com.didichuxing.carface.act.PermissionActivity;
import com.didichuxing.carface.greatwall.CarFaceComponentImpl;
import com.didichuxing.carface.http.HttpRequester;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The GreatWall car-face step: camera permission, then the guide request picks the next screen;
 * the live capture sends the car the camera shows to verify.
 */
@RunWith(RobolectricTestRunner.class)
public class CarFaceCheckTest {

    private MockWebServer server;
    private final int[] result = {-1};
    private final JSONObject[] resultJson = {null};
    private final String gwHost = GreatWallHttp.HOST;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        HttpRequester.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        HttpRequester.instance = null;
        GreatWallHttp.HOST = gwHost;
        server.shutdown();
    }

    /** A scene naming CARFACE_SDK_PROCEDURE, run as the H5 module runs it; verify answers verifyData. */
    private String carFaceScene(final String verifyData, String... taps) throws Exception {
        requests.clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath() + " " + request.getBody().readUtf8());
                String data = "{\"code\":100000}";
                if (request.getPath().endsWith("/scene/start")) {
                    data = "{\"code\":100001,\"components\":[{\"id\":\"CARFACE_SDK_PROCEDURE\"}]}";
                } else if (request.getPath().contains("dd_carface_guide")) {
                    data = "{\"code\":100000,\"result\":{\"sessionId\":\"s-1\"}}";
                } else if (request.getPath().contains("dd_carface_verify3")) {
                    data = verifyData;
                }
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":" + data + "}");
            }
        });
        GreatWallHttp.HOST = server.url("/gw").toString();
        Application app = RuntimeEnvironment.getApplication();
        CaptureFlow flow = new CaptureFlow(app);
        final AtomicReference<String> scene = new AtomicReference<>();
        GreatWall.getInstance().runComponents(new GreatWallParams.Builder(app).setParams(new JSONObject()
                .put("greatId", "g-1").put("token", "t-1").put("host", server.url("/").toString())).build(),
                (code, info) -> scene.set(code + " " + info));
        return flow.run(scene, taps) + " " + flow.screens;
    }

    /** The body of the scene's verify request, "" when none was sent. */
    private String verifyRequest() {
        return requests.stream().filter(r -> r.contains("/dd_carface_verify3 ")).findFirst().orElse("");
    }

    @Test
    public void sceneSendsTheCapturedCarToVerifyAndEndsWithItsAnswer() throws Exception {
        String screens = " [GreatWallMiddleActivity, PermissionActivity, DiCarFaceActivity]";
        assertEquals("0 {\"CARFACE_SDK_PROCEDURE\":{\"code\":0,\"msg\":\"验证成功\"},\"greatId\":\"g-1\"}" + screens,
                carFaceScene("{\"code\":100000,\"result\":{\"success\":true}}"));
        assertTrue("no picture verified", verifyRequest().contains("name=\"timeoutImg\"; filename=\"timeoutImg.jpg\""));

        assertEquals("0 {\"CARFACE_SDK_PROCEDURE\":{\"code\":103,\"msg\":\"验证失败\"},\"greatId\":\"g-1\"}" + screens,
                carFaceScene("{\"code\":100000,\"result\":{\"success\":false}}"));
        assertTrue("no picture verified", verifyRequest().contains("name=\"timeoutImg\"; filename=\"timeoutImg.jpg\""));

        // the user leaves the capture screen
        assertEquals("2 {\"msg\":\"component CARFACE_SDK_PROCEDURE stop\",\"greatId\":\"g-1\"}" + screens,
                carFaceScene("{\"code\":100000,\"result\":{\"success\":true}}", "dcf_exit"));
    }

    private Intent startComponent() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("host", server.url("/").toString());
        args.putString("sessionId", "s-1");
        args.putString("token", "t-1");
        CarFaceComponentImpl component = new CarFaceComponentImpl();
        component.onCreate(app, args, new ComponentListener() {
            @Override
            public void onResult(int code, JSONObject json) {
                result[0] = code;
                resultJson[0] = json;
            }
        });
        component.onResume();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void grantedCameraRequestsTheGuideAndOpensTheGuidePage() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("dd_carface_guide")) {
                    return new MockResponse().setBody("{\"apiCode\":200,\"apiMsg\":\"ok\",\"data\":{\"code\":100000,"
                            + "\"message\":\"ok\",\"result\":{\"sessionId\":\"s-1\",\"albumUploadSwitch\":true}}}");
                }
                // the step's event reports
                return new MockResponse().setBody("{\"apiCode\":200}");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent permission = startComponent();

        Robolectric.buildActivity(PermissionActivity.class, permission).create();

        RecordedRequest request = null;
        for (int i = 0; i < 50 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (r != null && r.getPath().startsWith("/sec/risk-gateway/common/dd_carface_guide")) {
                request = r;
            }
        }
        assertNotNull("no guide request; step result " + result[0] + " " + resultJson[0], request);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("s-1", body.getString("sessionId"));
        assertEquals("t-1", body.getString("token"));

        Intent next = null;
        long end = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(DiCarFaceGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedCameraEndsTheStepAsFailed() throws Exception {
        Intent permission = startComponent();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, permission).create().get();

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, result[0]);
        assertEquals(108, resultJson[0].getInt("code"));
    }
}
