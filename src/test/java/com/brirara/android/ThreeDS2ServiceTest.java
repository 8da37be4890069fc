package com.brirara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.garmeza.threeds.core.ConfigParameters;
import org.garmeza.threeds.core.exceptions.InvalidInputException;
import org.garmeza.threeds.core.exceptions.SDKAlreadyInitializedException;
import org.garmeza.threeds.core.exceptions.SDKNotInitializedException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3-D Secure SDK starts behind its licence check. The licence service can't be had, so the check
 * refuses: initialisation never completes and every call that needs it is rejected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreeDS2ServiceTest {

    @Test
    public void initialisationStaysBehindTheRefusedLicence() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(UsdkThreeDS2ServiceImpl.INTENT_INITIALIZATION_ACTION));
        UsdkThreeDS2ServiceImpl service = new UsdkThreeDS2ServiceImpl();

        service.b(context, new ConfigParameters(), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(broadcasts.isEmpty());
        assertThrows(SDKNotInitializedException.class, () -> service.e("A000000003", "2.2.0"));
        assertThrows(SDKNotInitializedException.class, service::d);
        // a second start while the first waits on the licence is rejected
        assertThrows(SDKAlreadyInitializedException.class, () -> service.b(context, new ConfigParameters(), null, null));
    }

    @Test
    public void initialisationRejectsMissingArguments() {
        UsdkThreeDS2ServiceImpl service = new UsdkThreeDS2ServiceImpl();
        Context context = RuntimeEnvironment.getApplication();

        assertThrows(InvalidInputException.class, () -> service.b(null, new ConfigParameters(), null, null));
        InvalidInputException missingConfig = assertThrows(InvalidInputException.class, () -> service.b(context, null, null, null));
        assertEquals("The parameter configParameters must not be null.", missingConfig.getMessage());
        assertThrows(InvalidInputException.class, () -> new UsdkThreeDS2ServiceImpl().b(context, new ConfigParameters(), "en-US", null));
    }

    @Test
    public void aStartRejectedForMissingConfigCanBeRetried() {
        UsdkThreeDS2ServiceImpl service = new UsdkThreeDS2ServiceImpl();
        Context context = RuntimeEnvironment.getApplication();

        assertThrows(InvalidInputException.class, () -> service.b(context, null, null, null));
        // the retry with a config is accepted and waits on the licence like a first start
        service.b(context, new ConfigParameters(), null, null);
        assertThrows(SDKAlreadyInitializedException.class, () -> service.b(context, new ConfigParameters(), null, null));
    }
}
