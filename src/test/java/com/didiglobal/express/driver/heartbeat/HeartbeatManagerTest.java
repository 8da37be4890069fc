/*
 * Checks the heartbeat start and stop path. The manager, initialised with the plain Application,
 * starts HeartbeatForegroundService with a start action. The service is then built from the
 * captured intent so its foreground notification can be checked. Stopping the manager sends a
 * stop-action intent, and delivering it to the same controller must make the service stop itself.
 * After each test the heartbeat executor is stopped so it cannot run into the next one.
 */
package com.didiglobal.express.driver.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didiglobal.express.driver.service.HeartbeatForegroundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The driver heartbeat runs in a foreground service that the heartbeat manager starts and stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartbeatManagerTest {

    @After
    public void tearDown() {
        HeartbeatExecutor.INSTANCE.stop();
    }

    @Test
    public void startRunsTheForegroundServiceAndStopEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        HeartbeatManager manager = HeartbeatManager.getInstance();
        // init is given the same Application whose shadow later reports the started services.
        manager.init(app);

        manager.start();
        // getNextStartedService returns the intent the start call recorded; Robolectric does not
        // run the service by itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(HeartbeatForegroundService.class.getName(), start.getComponent().getClassName());
        assertEquals("action_start_heartbeat", start.getAction());

        // The service is built from that intent by hand and receives start id 1.
        ServiceController<HeartbeatForegroundService> controller =
                Robolectric.buildService(HeartbeatForegroundService.class, start).create().startCommand(0, 1);
        assertNotNull("the heartbeat keeps an ongoing notification", shadowOf(controller.get()).getLastForegroundNotification());

        manager.stop();
        Intent stop = shadowOf(app).getNextStartedService();
        // The stop intent is the next recorded service start, with the stop action.
        assertEquals("action_stop_heartbeat", stop.getAction());
        // The same running service receives the stop intent as start id 2.
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
