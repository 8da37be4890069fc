/*
 * Starts the face component with a token, a biz code and the local server's host, but no session
 * id. It checks that the component first posts to the gateway's session path. The one queued
 * answer refuses the session with data code 100003, and the component then reports result type 1
 * with code 103 to the listener. The request is read with a 5 s wait, then the main looper is
 * pumped until the listener sets the state or 5 s pass.
 */
package com.didichuxing.diface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.diface.greatwall.DFComponentImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The GreatWall "FACE" step without a session: the face check first asks the gateway for one; a
 * refused session ends the step as failed with the parameter error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceComponentSessionTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void refusedSessionEndsTheStepAsFailed() throws Exception {
        // Only one answer is queued, for the session request the test expects first.
        server.enqueue(new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100003,\"message\":\"bad token\"}}"));
        Bundle args = new Bundle();
        args.putString("token", "t-1");
        args.putInt("bizCode", 1001);
        args.putString("host", server.url("/").toString());
        final int[] state = {-1};
        final JSONObject[] json = {null};
        DFComponentImpl component = new DFComponentImpl();
        component.onCreate(RuntimeEnvironment.getApplication(), args, new ComponentListener() {
            @Override
            public void onResult(int type, JSONObject info) {
                state[0] = type;
                json[0] = info;
            }
        });
        component.onResume();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath().startsWith("/sec/risk-gateway/common/dd_face_apply_sessionid"));
        String body = request.getBody().readUtf8();
        // The checks look for key=value text, so they match a form-style body. 1001 is sent as its
        // decimal text.
        assertTrue(body.contains("token=t-1"));
        assertTrue(body.contains("bizCode=1001"));

        long end = System.currentTimeMillis() + 5000;
        // The state starts at -1, so the loop ends once the listener has set any type.
        while (state[0] == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, state[0]);
        assertEquals(103, json[0].getInt("code"));
    }
}
