/*
 * Checks that a Hummer context built over a HummerLayout receives the app's exported components
 * from HummerRegisterHelper.registerAll. An invoker must exist for each of nine component names,
 * and app.js must be among the evaluated scripts. The generated JS_CODE must bind ExpressContext
 * globally and forward its encrypt method through invoke.
 */
package com.didiglobal.express.driver.hummer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$app;
import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Hummer page's context gets the app's exported components through HummerRegisterHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerRegisterAppTest {

    @Test
    public void pageContextGetsTheAppComponents() {
        HummerContext context = new HummerContext(new HummerLayout(RuntimeEnvironment.getApplication()), "test");
        HummerRegisterHelper.registerAll(context);

        for (String name : new String[]{"ExpressContext", "HMXBMapView", "HMXCustomMapView", "HMXLocation", "OPRoute",
                "HMXSliderView", "EDSliderView", "Recorder", "HMOcrCollector"}) {
            // The component name is the failure message, so a missing invoker names its component.
            assertNotNull(name, context.getInvoker(name));
        }
        // Registration also evaluates app.js in the page context.
        assertTrue(context.getEvaluatedScripts().contains("app.js"));
        assertTrue(HummerRegister$$app.JS_CODE.contains("__GLOBAL__.ExpressContext = ExpressContext;"));
        // Static methods are bound with object id 0, and only methods with a result return it.
        assertTrue(HummerRegister$$app.JS_CODE.contains("return invoke('ExpressContext', 0, 'encrypt', ...args);"));
    }
}
