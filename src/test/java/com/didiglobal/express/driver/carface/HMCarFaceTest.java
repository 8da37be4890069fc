package com.didiglobal.express.driver.carface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.safety.onesdk.CaptureFlow;
import com.didi.unifylogin.store.LoginStore;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The car-face check a Hummer page starts (HMCarFaceDetect.newCarFaceDetect) for the signed-in
 * driver: the guide asks for the shutter, the photo is uploaded and submitted, the page hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class HMCarFaceTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        LoginStore.getInstance().loginOut();
        server.shutdown();
    }

    @Test
    public void theShotCarIsUploadedSubmittedAndAnsweredToThePage() throws Exception {
        final List<String> paths = new ArrayList<>();
        final List<String> bodies = new ArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceAll("^/sec/risk-gateway/common/|\\?.*$", "");
                paths.add(path);
                bodies.add(request.getBody().readUtf8());
                String result = "{\"verified\":1}";
                if (path.equals("dd_carface_guide_onesdk")) {
                    // 411: the server asks for the shutter (degrade capture) instead of the engine
                    result = "{\"angle\":\"车头\",\"videoLength\":\"3\",\"strategyDegrade\":411,\"modelParam\":{},"
                            + "\"viewColor\":{\"themeColor\":\"#FF6633\",\"gradientStartColor\":\"#FF6633\",\"gradientEndColor\":\"#FF3300\"}}";
                }
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100000,\"result\":" + result + "}}");
            }
        });
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        String token = CaptureFlow.signIn();
        final AtomicReference<Object> reply = new AtomicReference<>();
        JSCallback callback = (JSCallback) Proxy.newProxyInstance(JSCallback.class.getClassLoader(),
                new Class[]{JSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("call")) {
                        reply.set(((Object[]) args[0])[0]);
                    }
                    return null;
                });

        HMCarFace.newCarFaceDetect("k-1", 7, callback);
        flow.run(reply, "onesdk_detect_action", "onesdk_detect_upload");

        assertNotNull(flow.screens + " " + paths, reply.get());
        JSONObject json = new JSONObject((String) reply.get());
        assertEquals(100000, json.getInt("code"));
        assertEquals("{\"verified\":1}", json.getString("result"));
        assertEquals(Arrays.asList("DetectActivity"), flow.screens);
        assertTrue(bodies.get(paths.indexOf("dd_carface_guide_onesdk")).contains("token=" + token));
        assertTrue(bodies.get(paths.indexOf("dd_carface_verify_onesdk")).contains("filename="));
        assertTrue(paths.indexOf("dd_carface_submit_onesdk") > paths.indexOf("dd_carface_verify_onesdk"));
    }
}
