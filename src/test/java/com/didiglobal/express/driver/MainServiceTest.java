package com.didiglobal.express.driver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didiglobal.express.driver.event.LogoutEvent;
import com.didiglobal.express.driver.event.OpenOrderPageEvent;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.service.event.EventService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keep-alive service clears the driver's cached state on logout, including an order page kept
 * for the home screen, so the next driver does not get it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void logoutClearsTheOrderKeptForTheHomeScreen() {
        RuntimeEnvironment.getApplication();
        Robolectric.buildService(MainService.class).create();
        EventService.postSticky(new OpenOrderPageEvent(new OrderMsg()));
        assertNotNull(EventService.getStickyEvent(OpenOrderPageEvent.class));

        EventService.postEvent(new LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(EventService.getStickyEvent(OpenOrderPageEvent.class));
    }
}
