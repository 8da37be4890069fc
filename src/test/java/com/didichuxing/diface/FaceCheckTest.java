package com.didichuxing.diface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.safety.onesdk.CaptureFlow;
import com.didi.safety.onesdk.ShadowYuvImage;
import com.didiglobal.express.driver.carface.FaceManager;
import com.didiglobal.express.driver.carface.FaceModel;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The face check the Hummer and RN pages start (FaceManager.detectFace): without a session id it
 * asks for one first; the detect page takes the face from the front camera's preview, uploads it
 * and the page hears the success. A guide that asks for video has the check recorded and the video
 * uploaded as well.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class FaceCheckTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();
    private String guide = "";
    private String actions = "[]";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceAll("^/sec/risk-gateway/common/|\\?.*$", "");
                paths.add(path);
                bodies.add(request.getBody().readUtf8());
                String result = "{}";
                if (path.equals("dd_face_apply_sessionid")) {
                    result = "{\"sessionId\":\"s-new\"}";
                } else if (path.equals("dd_face_guide2")) {
                    result = "{\"alivePlan\":1,\"plan_content\":{\"face_plus_action\":" + actions + "},\"viewColor\":{\"themeColor\":\"#FF6633\","
                            + "\"gradientStartColor\":\"#FF6633\",\"gradientEndColor\":\"#FF3300\"}" + guide + "}";
                }
                return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100000,\"result\":" + result + "}}");
            }
        });
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aCancelledCheckWithUploadOnUploadsItsErrorInfo() throws Exception {
        // An action the engine stand-in never confirms keeps the check going until the user quits.
        actions = "[1]";
        guide = ",\"steady\":{\"isUpload\":\"1\"}";
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        FaceModel model = new FaceModel();
        model.bizCode = 1001;
        model.token = "t-1";
        model.sessionId = "s-9";
        final AtomicReference<String> result = new AtomicReference<>();
        FaceManager.detectFace(model, (code, msg) -> result.set(code + " " + msg));

        flow.run(result, "onesdk_detect_close", "btnNeg");

        assertTrue(result.get(), result.get().startsWith(FaceManager.RESULT_CODE_CANCEL + " "));
        // The upload goes out without the page waiting for it.
        for (int i = 0; i < 50 && !paths.contains("dd_face_compare5"); i++) {
            Thread.sleep(100);
        }
        assertTrue(paths.toString(), paths.contains("dd_face_compare5"));
        String upload = bodies.get(paths.indexOf("dd_face_compare5"));
        assertTrue(upload, upload.contains("name=\"dataJson\"") && upload.contains("errorArray"));
    }

    private String check(String sessionId) throws Exception {
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        FaceModel model = new FaceModel();
        model.bizCode = 1001;
        model.token = "t-1";
        model.sessionId = sessionId;
        final AtomicReference<String> result = new AtomicReference<>();
        FaceManager.detectFace(model, (code, msg) -> result.set(code + " " + msg));

        flow.run(result);

        assertEquals(Arrays.asList("DetectActivity"), flow.screens);
        String upload = bodies.get(paths.indexOf("dd_face_compare5"));
        assertTrue(upload.contains("name=\"bestPic\""));
        return result.get();
    }

    @Test
    public void withoutASessionIdTheCheckAsksForOneThenShootsAndUploads() throws Exception {
        assertEquals(FaceManager.RESULT_CODE_SUCCESS + " 验证成功", check(""));
        assertEquals("dd_face_apply_sessionid", paths.get(0));
        assertTrue(bodies.get(paths.indexOf("dd_face_compare5")).contains("s-new"));
    }

    @Test
    public void withASessionIdTheCheckShootsAndUploadsUnderIt() throws Exception {
        assertEquals(FaceManager.RESULT_CODE_SUCCESS + " 验证成功", check("s-9"));
        assertTrue(paths.toString(), !paths.contains("dd_face_apply_sessionid"));
        assertTrue(bodies.get(paths.indexOf("dd_face_compare5")).contains("s-9"));
    }

    @Test
    public void aGuideAskingForVideoRecordsTheCheckAndUploadsTheVideo() throws Exception {
        guide = ",\"videoCapture\":\"1\",\"didiAliveParam\":{\"alive\":{\"picNum4AntiAttack\":3}}";
        assertEquals(FaceManager.RESULT_CODE_SUCCESS + " 验证成功", check("s-9"));
        assertTrue(paths.toString(), bodies.get(paths.indexOf("dd_face_upload_video")).contains("name=\"video\""));
    }
}
