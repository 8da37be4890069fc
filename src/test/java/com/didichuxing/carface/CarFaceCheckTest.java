/*
 * Runs the car-face component from its creation through its permission screen. startComponent
 * passes host, sessionId and token in a Bundle, resumes the component and expects
 * PermissionActivity to be started. With the camera granted, creating that activity leads to the
 * guide request on the local server and then to DiCarFaceGuideActivity. With it denied, the
 * permission result ends the step through the listener. The listener writes into one-element
 * arrays that start at -1 and null, so each test can tell whether the step ended.
 */
package com.didichuxing.carface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.didi.greatwall.protocol.ComponentListener;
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

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The GreatWall car-face step: camera permission, then the guide request picks the next screen. */
@RunWith(RobolectricTestRunner.class)
public class CarFaceCheckTest {

    private MockWebServer server;
    /**
     * Stays -1 until the component's listener reports a result code.
     */
    private final int[] result = {-1};
    private final JSONObject[] resultJson = {null};

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The static requester is reset to null before and after each test, so none created in
        // another test carries over.
        HttpRequester.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        HttpRequester.instance = null;
        server.shutdown();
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
        // The permission screen is only looked for after onResume. The started Intent is read from
        // the application's shadow, not from an activity's.
        component.onResume();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void grantedCameraRequestsTheGuideAndOpensTheGuidePage() throws Exception {
        // Answers by path rather than from a queue, because the step also posts event reports in
        // an order the test does not control.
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

        // Only create() runs on the permission screen. With the camera already granted, that is
        // enough to lead to the guide request.
        Robolectric.buildActivity(PermissionActivity.class, permission).create();

        RecordedRequest request = null;
        // Up to 50 rounds of idling plus a 100 ms takeRequest, about 5 s in all. Requests on other
        // paths, such as the event reports, are read and skipped.
        for (int i = 0; i < 50 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (r != null && r.getPath().startsWith("/sec/risk-gateway/common/dd_carface_guide")) {
                request = r;
            }
        }
        // The message includes the step's result, so a step that ended before sending the request
        // shows its code and JSON.
        assertNotNull("no guide request; step result " + result[0] + " " + resultJson[0], request);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("s-1", body.getString("sessionId"));
        assertEquals("t-1", body.getString("token"));

        Intent next = null;
        long end = System.currentTimeMillis() + 5000;
        // The guide page starts only after the answer is handled. The loop therefore idles and
        // polls the application's started activities for up to 5 s.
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

        // Request code 1 with the camera denied. The listener gets result 1 and code 108 during
        // this call, so the assertions need no idling.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, result[0]);
        assertEquals(108, resultJson[0].getInt("code"));
    }
}
