package com.didiglobal.express.driver.drn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestDRNManagerTest {

    /** With no toggles the rest route is allowed; only the order pushes 1026 and 1045 go to it. */
    @Test
    public void onlyOrderPushCodesGoToTheRestRoute() {
        RestDRNManager manager = RestDRNManager.getInstance();
        assertTrue(manager.isRestDrnEnabled());
        assertTrue(manager.isRouteCodeAllowed(1026));
        assertTrue(manager.isRouteCodeAllowed(1045));
        assertFalse(manager.isRouteCodeAllowed(2001));
        assertTrue(manager.isMainPage("MainPage"));
        assertFalse(manager.isMainPage("OtherPage"));
    }
}
