/*
 * Checks ListenOrderDetectActivity with no active network. It must show its error view with the
 * network error text, and its action button must then start the airplane-mode settings screen. The
 * shadow ConnectivityManager's active network is set to null before the activity is built, so the
 * activity never sees a network.
 */
package com.didiglobal.express.driver.ui.listenorderdetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.didiglobal.express.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The "can I receive orders" check as ListenOrderDetectActivity.start opens it: with no network it
 * asks for the network first (no request is sent) and its button opens the system settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenOrderDetectActivityTest {

    @Test
    public void offlineShowsNetworkErrorAndSettingsButton() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the offline case is simulated. It is set before setup()
        // so the check run during the lifecycle already finds no network.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<ListenOrderDetectActivity> controller =
                Robolectric.buildActivity(ListenOrderDetectActivity.class).setup();
        ListenOrderDetectActivity activity = controller.get();
        // Runs tasks posted during setup so the check result is on screen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        // The error text is compared as a literal, so changing that string resource means changing
        // it here too.
        assertEquals("您的网络异常，请检查网络设置", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
        activity.findViewById(R.id.btn_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The click must start an intent whose action is ACTION_AIRPLANE_MODE_SETTINGS.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, settings.getAction());
    }
}
