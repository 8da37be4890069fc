package com.didi.security.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.didi.safety.onesdk.CaptureFlow;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.unifylogin.store.LoginStore;
import com.didiglobal.express.driver.doorgod.OcrUtils;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didichuxing.security.ocr.OcrBusinessStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A card collection the app starts (OcrUtils, as the Hummer and web bridges do) runs through AccessSecurity. */
@RunWith(RobolectricTestRunner.class)
public class OcrCollectionTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        PrefGlobal.putString(Env.KEY_ENV, String.valueOf(Env.ENV_CUSTOM));
        PrefGlobal.putString(Env.KEY_CUSTOM_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        LoginStore.getInstance().loginOut();
        server.shutdown();
    }

    @Test
    public void aSignedOutCardCollectionIsRefusedWithoutAskingTheServer() throws Exception {
        AccessSecurity.initSdk(RuntimeEnvironment.getApplication());
        final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        OcrUtils.open(Arrays.asList("driving_license"), "k-1", result::set);

        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Signed out, the store has no token: the collection's parameters are invalid.
        assertNotNull(result.get());
        assertEquals(OneSdkError.INVALID_PARAM.code, result.get().get("code"));
        assertEquals(0, server.getRequestCount());
    }

    /** The server: the given cards (each with the theme colours), each upload kept and answered. */
    private List<String> serve(final String... cards) {
        final List<String> uploads = new ArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String color = "\"viewColor\":{\"themeColor\":\"#FF6633\",\"gradientStartColor\":\"#FF6633\","
                        + "\"gradientEndColor\":\"#FF3300\"}";
                if (request.getPath().contains("risk_god_init_config_sdk")) {
                    return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100000,\"result\":{\"cards\":["
                            + String.join(",", cards).replace("}", "," + color + "}") + "]}}}");
                }
                if (request.getPath().contains("risk_god_upload_sdk")) {
                    uploads.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"apiCode\":200,\"data\":{\"code\":100000,\"result\":{\"name\":\"n\"}}}");
                }
                return new MockResponse().setBody("{\"apiCode\":200}");
            }
        });
        return uploads;
    }

    @Test
    public void aSignedInCollectionOfTwoCardsShootsAndUploadsEachAndAnswersTheCaller() throws Exception {
        List<String> uploads = serve("{\"cardName\":\"DRIVING_LICENSE\",\"guidePageSwitch\":true}",
                "{\"cardName\":\"VEHICLE_LICENSE\"}");
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        String token = CaptureFlow.signIn();
        final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        OcrUtils.open(Arrays.asList("DRIVING_LICENSE", "VEHICLE_LICENSE"), "k-1", result::set);

        flow.run(result, "btn_start_shoot", "onesdk_detect_action", "onesdk_detect_upload");

        assertNotNull(flow.screens.toString(), result.get());
        assertEquals(100000, result.get().get("code"));
        assertEquals("{\"name\":\"n\"}", result.get().get("result"));
        // the first card has a guide page; each card is shot on its own detect page and uploaded
        assertEquals(Arrays.asList("GuideActivity", "DetectActivity", "DetectActivity"), flow.screens);
        assertEquals(2, uploads.size());
        for (String upload : uploads) {
            assertTrue(upload.contains("name=\"cardImg\"; filename=\"cardImg.jpg\""));
            assertTrue(upload.contains(token));
        }
    }

    @Test
    public void aCardWithAVideoIsRecordedAndUploadedWithItsPicture() throws Exception {
        List<String> uploads = serve("{\"cardName\":\"DRIVING_LICENSE\",\"videoLength\":3}");
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        CaptureFlow.signIn();
        final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        OcrUtils.open(Arrays.asList("DRIVING_LICENSE"), "k-1", result::set);

        flow.run(result, "onesdk_detect_action", "onesdk_detect_upload");

        assertNotNull(flow.screens.toString(), result.get());
        assertEquals(100000, result.get().get("code"));
        assertEquals("{\"name\":\"n\"}", result.get().get("result"));
        assertEquals(1, uploads.size());
        // the recorder's file, written while it recorded, goes with the shutter's picture
        assertTrue(uploads.get(0).contains("name=\"cardImg\"; filename=\"cardImg.jpg\""));
        assertTrue(uploads.get(0).matches("(?s).*name=\"video\"; filename=\"video_\\d+\\.mp4\".*\r\n\r\n"
                + CaptureFlow.VIDEO + "\r\n.*"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPictureTurnedHalfRoundIsSizedAsItsUploadIs() {
        OcrBusinessStrategy strategy = new OcrBusinessStrategy(null);
        strategy.createDetectStrategy();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream upload = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, strategy.getOcrDetectStrategy().getCaptureQuality(), upload);

        // switchCard hands over the picked picture's rotation, here 180 degrees
        assertEquals(upload.size() / 1024f / 1024f, strategy.getJpegSizeMb(picture, 180), 0f);
    }

    @Test
    public void theSdkIsReadyWhileACollectionRunsAndNotOnceItIsCancelled() throws Exception {
        serve("{\"cardName\":\"DRIVING_LICENSE\"}");
        CaptureFlow flow = new CaptureFlow(RuntimeEnvironment.getApplication());
        CaptureFlow.signIn();
        final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        OcrUtils.open(Arrays.asList("DRIVING_LICENSE"), "k-1", result::set);
        shadowOf(Looper.getMainLooper()).idle();

        boolean ready = AccessSecurity.isSdkReady();
        AccessSecurity.cancelBusiness();
        flow.run(result);

        assertTrue(ready);
        assertNotNull(result.get());
        assertFalse(AccessSecurity.isSdkReady());
    }
}
