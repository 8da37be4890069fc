/*
 * Checks that DeviceStateMonitor posts a NetworkConfigEvent on the default EventBus when the
 * airplane-mode setting changes, and posts nothing when a broadcast repeats the current value.
 * Collector is subscribed for the length of each test. register first clears the static instance
 * field, so each test's init registers anew with that test's Application. The airplane helper
 * writes the global setting and then broadcasts the change.
 */
package com.didiglobal.express.driver.quark.blame.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.didiglobal.express.driver.event.NetworkConfigEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Device network settings reach the blame tracker's NetworkConfigEvent, once per actual change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStateMonitorTest {

    public static class Collector {
        final List<NetworkConfigEvent> events = new ArrayList<>();

        @Subscribe
        public void onConfig(NetworkConfigEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    /** The static receiver outlives each test's Application: start unregistered, as at process start. */
    @Before
    public void register() throws Exception {
        Field instance = DeviceStateMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // instance is a static field, so it is read and written with a null target object.
        instance.set(null, null);
        EventBus.getDefault().register(collector);
    }

    @After
    public void unregister() {
        // Unregistering stops this test's collector from receiving later tests' events, and from
        // staying referenced by the default bus.
        EventBus.getDefault().unregister(collector);
    }

    private void airplane(Context context, boolean on) {
        // The setting is written before the broadcast, so a receiver that reads Settings.Global
        // when the broadcast arrives sees the new value.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void networkConfigIsPostedOnlyWhenItChanges() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceStateMonitor.init(context);
        // The second init must not add a second receiver; if it did, each change would post twice
        // and the count below would be 4 rather than 2.
        DeviceStateMonitor.init(context);

        airplane(context, true);
        // This repeats the value already set, so no event is posted. The three broadcasts yield
        // two events: on, then off.
        airplane(context, true);
        airplane(context, false);

        assertEquals(2, collector.events.size());
        assertTrue(collector.events.get(0).isAirplaneModeOn);
        assertEquals(false, collector.events.get(1).isAirplaneModeOn);
    }
}
