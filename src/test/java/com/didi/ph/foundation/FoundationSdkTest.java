package com.didi.ph.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.ph.foundation.sdk.FoundationConfig;
import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didiglobal.express.driver.launch.InitFoundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The foundation layer's config, built at start-up by the launch task InitFoundation.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationSdkTest {

    @Test
    public void launchTaskHandsTheAppConfigToTheFoundation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        new InitFoundation().run();

        FoundationConfig config = FoundationSDK.getConfig();
        assertNotNull(config);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, config.getVersion());
        // five minutes of cache, as the task sets it
        assertTrue(config.isEnabled());
        assertEquals(5 * 60 * 1000L, config.getCacheTimeout());
        // the providers are read when asked: the phone is always empty, the extras carry the city
        assertEquals("", config.getPhone().getPhone());
        assertTrue(config.getExtraParams().getParams().containsKey("register_city"));
        assertEquals(app, FoundationSDK.getContext());
    }
}
