package com.didiglobal.express.driver.carface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * driver: the guide asks for the shutter, the card is recorded and shot, the photo and recordings
 * are uploaded and submitted, the page hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class HMCarFaceTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        LoginStore.getInstance().loginOut();
        server.shutdown();
    }

    private final List<String> paths = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    private String token;

    /** Serves the guide with extra fields, runs the Hummer call through the shutter, returns the page's answer. */
    private Object shoot(final String guideExtra) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceAll("^/sec/risk-gateway/common/|\\?.*$", "");
                paths.add(path);
                bodies.add(request.getBody().readUtf8());
                String result = "{\"verified\":1}";
                if (path.equals("dd_carface_guide_onesdk")) {
                    // 411: the server asks for the shutter (degrade capture) instead of the engine
                    result = "{\"angle\":\"车头\",\"videoLength\":\"3\",\"strategyDegrade\":411,\"modelParam\":{}," + guideExtra
                            + "\"viewColor\":{\"themeColor\":\"#FF6633\",\"gradientStartColor\":\"#FF6633\",\"gradientEndColor\":\"#FF3300\"}}";
                }
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100000,\"result\":" + result + "}}");
            }
        });
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        token = CaptureFlow.signIn();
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
        assertEquals(Arrays.asList("DetectActivity"), flow.screens);
        return reply.get();
    }

    private String verifyBody() {
        return bodies.get(paths.indexOf("dd_carface_verify_onesdk"));
    }

    @Test
    public void theShotCarIsUploadedWithItsRecordingSubmittedAndAnsweredToThePage() throws Exception {
        JSONObject json = new JSONObject((String) shoot(""));

        assertEquals(100000, json.getInt("code"));
        assertEquals("{\"verified\":1}", json.getString("result"));
        assertTrue(bodies.get(paths.indexOf("dd_carface_guide_onesdk")).contains("token=" + token));
        assertTrue(verifyBody().contains("name=\"bestImg1\"; filename="));
        // the guide's 3 s recording goes up as video2, its MD5 in the params
        assertTrue(verifyBody().contains("name=\"video2\"; filename="));
        assertTrue(verifyBody().matches("(?s).*\"md52\":\"[0-9a-f]{32}\".*"));
        assertFalse(verifyBody().contains("name=\"video1\""));
        assertTrue(paths.indexOf("dd_carface_submit_onesdk") > paths.indexOf("dd_carface_verify_onesdk"));
    }

    @Test
    public void withTheFingerprintSwitchTheFingerprintRecordingGoesUpAsVideo1() throws Exception {
        shoot("\"fingerprintCameraSwitch\":true,\"didiSecFingerprintCamera\":{\"item1\":{\"temperature\":30,\"time\":100},"
                + "\"item2\":{\"temperature\":35,\"time\":900}},");

        assertTrue(verifyBody().contains("name=\"video2\"; filename="));
        assertTrue(verifyBody().contains("name=\"video1\"; filename="));
        assertTrue(verifyBody().matches("(?s).*\"md51\":\"[0-9a-f]{32}\".*"));
    }
}
