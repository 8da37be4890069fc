package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.event.SyncStateEvent;
import com.didiglobal.express.driver.heartbeat.HeartbeatExecutor;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.service.HeartbeatForegroundService;
import com.didiglobal.express.driver.service.event.EventService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The driver heartbeat goes out on the app's push connection: once the driver is on duty the app
 * starts the heartbeat service, whose hearts HeartApplication sends as message 100 (each at once
 * while the batching policy is switched off by its toggle).
 */
@RunWith(RobolectricTestRunner.class)
public class HeartPushTest {

    private static void toggles(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "apollo_toggles.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        Apollo.p(app);
    }

    @After
    public void tearDown() throws Exception {
        HeartbeatExecutor.INSTANCE.stop();
        DriverStateManager.INSTANCE.setOnlineState(-1);
        toggles("{\"toggles\":{}}");
    }

    @Test
    public void anOnDutyDriversHeartsArriveOnThePushConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        toggles("{\"toggles\":{\"freight_heartbeat_policy_v2_disable\":{\"allow\":true}}}");
        try (LocalPushServer push = new LocalPushServer()) {
            DriverStateManager.INSTANCE.setOnlineState(1);
            EventService.post(new SyncStateEvent());

            Intent start;
            do {
                start = shadowOf(app).getNextStartedService();
                assertNotNull("the heartbeat service is started", start);
            } while (!HeartbeatForegroundService.class.getName().equals(start.getComponent().getClassName()));
            Robolectric.buildService(HeartbeatForegroundService.class, start).create().startCommand(0, 1);

            JSONArray hearts = new JSONArray(push.sent(100).getString("body"));
            assertEquals(1, hearts.length());
            assertEquals(1, hearts.getJSONObject(0).getInt("isOnline"));
        }
    }
}
