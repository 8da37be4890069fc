package com.didiglobal.express.driver.hummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$app;
import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.dimina.JsCallbackAdapter;
import com.didiglobal.express.driver.manager.RealOrderManager;
import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Hummer page's context gets the app's exported components through HummerRegisterHelper, and
 * the page script's methods reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerRegisterAppTest {

    @Test
    public void pageContextGetsTheAppComponents() {
        HummerContext context = new HummerContext(new HummerLayout(RuntimeEnvironment.getApplication()), "test");
        HummerRegisterHelper.registerAll(context);

        for (String name : new String[]{"ExpressContext", "HMXBMapView", "HMXCustomMapView", "HMXLocation", "OPRoute",
                "HMXSliderView", "EDSliderView", "Recorder", "HMOcrCollector"}) {
            assertNotNull(name, context.getInvoker(name));
        }
        assertTrue(context.getEvaluatedScripts().contains("app.js"));
        assertTrue(HummerRegister$$app.JS_CODE.contains("__GLOBAL__.ExpressContext = ExpressContext;"));
        // Static methods are bound with object id 0, and only methods with a result return it.
        assertTrue(HummerRegister$$app.JS_CODE.contains("return invoke('ExpressContext', 0, 'encrypt', ...args);"));
    }

    /** What the page script's className.method(...args) invokes, read from the registrar's script. */
    private static Object scriptCall(HummerContext page, String className, long objectId, String method, Object... args) {
        Matcher m = Pattern.compile("\\n    (static )?" + method + "\\(\\.\\.\\.args\\) \\{\\n[^}]*?invoke\\('" + className
                + "', [^,]+, '(\\w+)'").matcher(HummerRegister$$app.JS_CODE);
        assertTrue(className + "." + method + " is in the script", m.find());
        return page.invoke(className, objectId, m.group(2), args);
    }

    @Test
    public void scriptMethodsReachTheirComponents() {
        HummerContext page = new HummerContext(new HummerLayout(RuntimeEnvironment.getApplication()), "test");
        HummerRegisterHelper.registerAll(page);
        RealOrderManager.getInstance().setOrderInfos(new OrderInfosMsg());

        assertNotNull(scriptCall(page, "ExpressContext", 0, "processDispatchOrderInfos"));
        scriptCall(page, "ExpressContext", 0, "cleanProcessDispatchOrderInfos");
        assertNull(RealOrderManager.getInstance().getOrderInfos());
        assertTrue(scriptCall(page, "ExpressContext", 0, "getNetworkReachable") instanceof Boolean);

        List<Object> updates = new ArrayList<>();
        page.invoke("ValueAnimation", 3L, "constructor", 0, 1);
        scriptCall(page, "ValueAnimation", 3L, "on", "update", new JsCallbackAdapter() {
            @Override
            public Object call(Object... args) {
                updates.add(args[0]);
                return null;
            }
        });
        scriptCall(page, "ValueAnimation", 3L, "startAnim");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse("the animation ran", updates.isEmpty());

        // Without a signed-in driver the sync fails at once, and the page still hears of it.
        List<Object> states = new ArrayList<>();
        page.invoke("OPDriver", 4L, "constructor");
        scriptCall(page, "OPDriver", 4L, "syncWorkState", new JsCallbackAdapter() {
            @Override
            public Object call(Object... args) {
                states.add(args[0]);
                return null;
            }
        });
        assertEquals(Collections.singletonList(-1), states);
    }
}
