package com.didi.greatwall.frame.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.didi.greatwall.frame.http.ComponentData;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.StartSceneResponseData;
import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.greatwall.DFComponentImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A scene's "FACE" step: the component params the server sends at init reach the face component
 * as its arguments (through the FACE params adapter), next to the run's token.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceStepParamsTest {

    @Test
    public void serverParamsReachTheFaceStep() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/component/init")) {
                    return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100000,"
                            + "\"compParams\":{\"sessionId\":\"s-9\",\"bizCode\":1001,\"guideHintText\":\"look up\"}}}");
                }
                // the face check the step starts is refused; the chain then syncs and ends
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100003}}");
            }
        });
        server.start();
        String host = GreatWallHttp.HOST;
        GreatWallHttp.HOST = server.url("/gw").toString();
        try {
            ComponentData face = new ComponentData();
            face.id = "FACE";
            StartSceneResponseData scene = new StartSceneResponseData();
            scene.components = Collections.singletonList(face);
            Bundle bundle = new Bundle();
            bundle.putString("compId", "c-1");
            bundle.putString("token", "t-1");
            bundle.putString("host", server.url("/").toString());

            final String[] outcome = {""};
            ComponentStack stack = new ComponentStack();
            stack.start(RuntimeEnvironment.getApplication(), bundle, new ComponentListener() {
                @Override
                public void onResult(int code, JSONObject result) {
                    outcome[0] = code + " " + result;
                }
            }, scene);
            DFComponentImpl component = (DFComponentImpl) stack.components.get(0);
            long end = System.currentTimeMillis() + 5000;
            while (component.param == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            DiFaceParam param = component.param;
            assertNotNull(outcome[0] + " / " + server.getRequestCount(), param);
            assertEquals(1001, param.getBizCode());
            assertEquals("s-9", param.getSessionId());
            assertEquals("look up", param.getNote1());
            assertEquals("t-1", param.getToken());
            while (outcome[0].isEmpty() && System.currentTimeMillis() < end + 5000) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(outcome[0], outcome[0].startsWith("1 "));
        } finally {
            GreatWallHttp.HOST = host;
            server.shutdown();
        }
    }
}
