/*
 * Checks that NetworkStateManager turns connectivity broadcasts into listener callbacks. A
 * callback fires only when the connected state flips, and only once per listener even if the same
 * listener was added twice. setConnected drives every change. freshManager resets the singleton's
 * private fields through reflection before each test. The network is set to connected before init,
 * so the first disconnected broadcast counts as a change.
 */
package com.didiglobal.express.driver.networkstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Connectivity changes reach the app's listeners once per change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStateManagerTest {

    /**
     * Replaces the shadow ConnectivityManager's active NetworkInfo with a Wi-Fi one in the wanted
     * state, then broadcasts CONNECTIVITY_ACTION. The info is set before the broadcast so a
     * receiver that queries ConnectivityManager sees the new state. idleMainLooper runs the queued
     * receivers, so callbacks have landed before the caller asserts.
     */
    private void setConnected(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The singleton outlives each test's Application: start it unregistered, as at process start. */
    @Before
    public void freshManager() throws Exception {
        // Nulling "appContext" and clearing "listeners" puts the singleton back to unregistered.
        // Renaming either private field makes getDeclaredField throw NoSuchFieldException, which
        // fails this setup for every test.
        NetworkStateManager manager = NetworkStateManager.getInstance();
        Field appContext = NetworkStateManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(manager, null);
        Field listeners = NetworkStateManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(manager)).clear();
    }

    @Test
    public void listenersHearEachChangeOnce() {
        Context context = RuntimeEnvironment.getApplication();
        setConnected(context, true);
        NetworkStateManager manager = NetworkStateManager.getInstance();
        manager.init(context);
        List<Boolean> heard = new ArrayList<>();
        NetworkStateListener listener = heard::add;
        // The same listener is added twice on purpose: if both adds registered it, heard would
        // hold every value twice and the equality check below would fail.
        manager.addListener(listener);
        manager.addListener(listener);

        // The second disconnected broadcast repeats the current state and must not be reported, so
        // these three broadcasts yield exactly [false, true].
        setConnected(context, false);
        setConnected(context, false);
        setConnected(context, true);

        assertEquals(List.of(false, true), heard);
        assertEquals(true, manager.isNetworkAvailable(context));
        // After removal, the next disconnect must not reach the list, so its size stays at 2.
        manager.removeListener(listener);
        setConnected(context, false);
        assertEquals(2, heard.size());
    }
}
