/*
 * Tests the app's React Native package as the DRN host finds it. loadPackage walks every
 * DRNReactPackageProvider from the SPI ServiceLoader and returns the first DRNEDPackage among
 * their packages. One test checks the size of the module info table, that the security service is
 * a TurboModule, that the view managers include both Baidu map views, and that an unknown module
 * name gives null. The other test gets the security module by name and checks encrypt and decrypt
 * round trips with both key pairs.
 */
package com.didiglobal.express.driver.drnpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didiglobal.express.driver.drnpackage.turbomodule.NativeSecurityService;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's React Native package as the DRN host gets it: through the SPI table, then module by
 * name, the way JS asks for a TurboModule.
 */
@RunWith(RobolectricTestRunner.class)
public class DRNEDPackageTest {

    /**
     * Returns the first DRNEDPackage in SPI order across all providers, or null if none supplies
     * one; the second test uses the result without a null check, so it would fail with a
     * NullPointerException.
     */
    private DRNEDPackage loadPackage() {
        for (DRNReactPackageProvider provider : ServiceLoader.load(DRNReactPackageProvider.class)) {
            for (ReactPackage reactPackage : provider.addReactPackage()) {
                if (reactPackage instanceof DRNEDPackage) {
                    return (DRNEDPackage) reactPackage;
                }
            }
        }
        return null;
    }

    @Test
    public void providerSuppliesModulesAndViewManagers() {
        DRNEDPackage drnPackage = loadPackage();
        assertNotNull(drnPackage);
        Map<String, ReactModuleInfo> infos = drnPackage.getReactModuleInfoProvider().getReactModuleInfos();
        // 38 is the total number of module infos the package reports; adding or removing a module
        // changes it.
        assertEquals(38, infos.size());
        assertTrue(infos.get("NativeSecurityService").isTurboModule());

        ReactApplicationContext context = new BridgeReactContext(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        // createViewManagers gets a bridge context built here rather than a running React
        // instance, and only the manager names are collected.
        for (ViewManager<?, ?> manager : drnPackage.createViewManagers(context)) {
            names.add(manager.getName());
        }
        assertTrue(names.contains("BaiduNaviMapView"));
        assertTrue(names.contains("BaiduMapView"));
        // An unknown module name must give null rather than throw.
        assertNull(drnPackage.getModule("NativeNoSuchModule", context));
    }

    @Test
    public void securityModuleEncryptsWhatItDecrypts() {
        ReactApplicationContext context = new BridgeReactContext(RuntimeEnvironment.getApplication());
        // The module is fetched by name, as JS asks for it, and cast to its concrete class.
        NativeModule module = loadPackage().getModule("NativeSecurityService", context);
        NativeSecurityService security = (NativeSecurityService) module;

        // encrypt must give non-null text that differs from its input, and decrypt must turn that
        // text back into the input.
        String secret = security.encrypt("order-123");
        assertNotNull(secret);
        assertNotEquals("order-123", secret);
        assertEquals("order-123", security.decrypt(secret));

        // encrypt2DRN and decrypt2DRN form a second pair that must return the JSON text unchanged.
        String forDrn = security.encrypt2DRN("{\"page\":1}");
        assertEquals("{\"page\":1}", security.decrypt2DRN(forDrn));
        // A text encrypted for the signed-in user is not readable with the DRN key.
        assertNull(security.decrypt2DRN(secret));
        // decrypt also gives null for empty input.
        assertNull(security.decrypt(""));
    }
}
