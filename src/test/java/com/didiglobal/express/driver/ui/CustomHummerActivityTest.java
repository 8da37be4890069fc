package com.didiglobal.express.driver.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didiglobal.express.driver.service.event.EventService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A Hummer page hears the app's events while it is open, and no longer once it is closed. */
@RunWith(RobolectricTestRunner.class)
public class CustomHummerActivityTest {

    @Test
    public void aClosedPageNoLongerHearsEvents() {
        NavPage model = new NavPage();
        model.id = "orders";
        ActivityController<CustomHummerActivity> controller = Robolectric.buildActivity(CustomHummerActivity.class,
                CustomHummerActivity.createIntent(RuntimeEnvironment.getApplication(), model, null)).setup();
        CustomHummerActivity page = controller.get();
        assertTrue(EventService.getEventBus().isRegistered(page));

        page.finish();
        controller.pause().stop().destroy();
        assertFalse(EventService.getEventBus().isRegistered(page));
    }
}
