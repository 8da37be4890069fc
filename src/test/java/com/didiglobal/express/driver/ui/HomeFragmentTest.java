package com.didiglobal.express.driver.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didiglobal.express.driver.manager.DriverManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** A new driver's home page turns into the main page when the new-driver page says so. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void tearDown() {
        DriverManager.getInstance().statusData = null;
    }

    @Test
    public void afterARotationOnlyTheShownHomeLoadsTheMainPage() {
        DriverManager.getInstance().statusData = new HashMap<>();
        DriverManager.getInstance().statusData.put(DriverManager.KEY_HIT_NEW_DRIVER_ASSURE, true);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment before = HomeFragment.newInstance("NewDriverAssurePage.js");
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, before).commitNow();

        controller.recreate();
        HomeFragment shown = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        NotifyCenter.n(HomeFragment.NOTIFY_NEW_DRIVER_TO_MAIN_PAGE, null);

        assertEquals(HummerPages.PAGE_MAIN_PAGE, shown.pageModel.id);
        assertEquals("the closed page is left alone", "NewDriverAssurePage.js", before.pageModel.id);
        controller.pause().stop().destroy();
    }
}
