/*
 * Checks that PhoneManager turns TelephonyManager call-state changes into CallStateListener
 * callbacks. The callbacks must reach both the handler set with setCallPhoneState and listeners
 * added with addListener. freshManager resets the singleton's fields through reflection before
 * each test, because it keeps its state across tests. The first test records callbacks as strings
 * in Recorder and compares whole sequences. The second installs CallPhoneStateImpl under
 * DriverApplication and checks that the app's CommonAudioManager is inactive while a call rings or
 * is off-hook, and active again once the line is idle.
 */
package com.didiglobal.express.driver.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.audiomanager.CommonAudioManager;
import com.didiglobal.express.driver.framework.DriverApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The system call state reaches the app's call-state listeners as incoming, connected and hang-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneManagerTest {

    /**
     * Turns each callback into a string ("incoming:" or "connected:" plus the number, or
     * "disconnected"), so one equals call can compare a whole call sequence.
     */
    static class Recorder implements CallStateListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCallConnected(String incomingNumber) {
            calls.add("connected:" + incomingNumber);
        }

        @Override
        public void onCallDisconnected() {
            calls.add("disconnected");
        }

        @Override
        public void onCallIncoming(String incomingNumber) {
            calls.add("incoming:" + incomingNumber);
        }
    }

    /** The singleton outlives each test's Application: start it unregistered, as at process start. */
    @Before
    public void freshManager() throws Exception {
        PhoneManager manager = PhoneManager.getInstance();
        // Each named field is reset according to its declared type: boolean to false, int to
        // CALL_STATE_IDLE, and any other type to null. This puts the state fields back to idle, so
        // the first RINGING in a test counts as a change.
        for (String name : new String[]{"initialized", "lastState", "callPhoneState", "incomingNumber"}) {
            Field field = PhoneManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, field.getType() == boolean.class ? false
                    : field.getType() == int.class ? (Object) TelephonyManager.CALL_STATE_IDLE : null);
        }
        Field listeners = PhoneManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(manager)).clear();
    }

    @Test
    public void callLifecycleIsDispatchedToListeners() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneManager manager = PhoneManager.getInstance();
        manager.init(context);
        Recorder main = new Recorder();
        Recorder extra = new Recorder();
        // main fills the single handler slot and extra is an ordinary listener; both must receive
        // identical sequences.
        manager.setCallPhoneState(main);
        manager.addListener(extra);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // A second idle is no new hang-up.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        // Three transitions give three callbacks. RINGING becomes incoming with the number,
        // OFFHOOK becomes connected with the same number, and IDLE becomes disconnected.
        List<String> expected = List.of("incoming:10086", "connected:10086", "disconnected");
        assertEquals(expected, main.calls);
        assertEquals(expected, extra.calls);

        // Once main is unregistered, a new RINGING reaches only extra: main stays at 3 entries
        // while extra grows to 4.
        manager.unregisterCallPhoneState(main);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        assertEquals(3, main.calls.size());
        assertEquals(4, extra.calls.size());
    }

    /** The app's own call handler (set by InitPush) pauses order sounds and TTS while a call rings or runs. */
    @Test
    @Config(application = DriverApplication.class) // the call handler reads the app (version, audio manager)
    public void callPausesTheAppsAudioUntilHangUp() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneManager.getInstance().init(context);
        // The app's handler is installed directly on the manager after init, so the call states
        // below go through it.
        PhoneManager.getInstance().setCallPhoneState(CallPhoneStateImpl.getInstance());
        CommonAudioManager audio = BaseApplication.getAudioManager();
        // Audio is made active before the call starts; otherwise the assertFalse checks would pass
        // even if the call had no effect.
        audio.resumeAudio();

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(audio.isActive());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        assertFalse(audio.isActive());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // The audio comes back only with IDLE after the off-hook state.
        assertTrue(audio.isActive());
    }
}
