package com.didi.security.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.safety.onesdk.OneSdkError;
import com.didiglobal.express.driver.doorgod.OcrUtils;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.utils.PrefGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockWebServer;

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
        server.shutdown();
    }

    @Test
    public void aSignedOutCardCollectionIsRefusedWithoutAskingTheServer() throws Exception {
        AccessSecurity.initSdk(RuntimeEnvironment.getApplication());
        final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        OcrUtils.open2(Arrays.asList("driving_license"), "k-1", result::set);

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
}
