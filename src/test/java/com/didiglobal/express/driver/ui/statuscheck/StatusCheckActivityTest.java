/*
 * Checks the text StatusCheckActivity shows for its network item in two failing situations. With
 * Robolectric's default active network but no push connection, the message is
 * network_check_error_long. With no active network at all, it is network_check_error. In both, the
 * account item shows waiting_check_network_error; the first test also checks the car item and that
 * the recheck control is visible. message and status read fixed TextViews inside an item layout
 * found by its id.
 */
package com.didiglobal.express.driver.ui.statuscheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.didiglobal.express.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The self-check screen as the route bridge opens it: on resume it checks the network first; with
 * the device online but the push channel down (no push server here) the network case fails with
 * the fallback text, the two later cases wait on the network and the recheck button shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusCheckActivityTest {

    @Test
    public void pushChannelDownFailsNetworkCaseWithFallbackText() {
        // setup() runs create, start and resume. idleFor then advances the main looper one second,
        // so any check steps posted with a delay up to that run before the asserts.
        StatusCheckActivity activity = Robolectric.buildActivity(StatusCheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Expected strings come from resources, so only which resource the activity picks is
        // tested, not its wording.
        assertEquals(activity.getString(R.string.network_check_error_long), message(activity, R.id.item_network));
        assertEquals(activity.getString(R.string.waiting_check_network_error), status(activity, R.id.item_account));
        assertEquals(activity.getString(R.string.waiting_check_network_error), status(activity, R.id.item_car));
        View progress = activity.findViewById(R.id.progress_view);
        // tv_recheck is searched inside progress_view, not from the activity root.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.tv_recheck).getVisibility());
    }

    @Test
    public void deviceOfflineFailsNetworkCaseWithDetailedText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the network item fails differently: network_check_error instead
        // of the _long variant.
        shadowOf(cm).setActiveNetworkInfo(null);

        StatusCheckActivity activity = Robolectric.buildActivity(StatusCheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(activity.getString(R.string.network_check_error), message(activity, R.id.item_network));
        assertEquals(activity.getString(R.string.waiting_check_network_error), status(activity, R.id.item_account));
    }

    /**
     * Searching inside the item's own view matters because each item layout holds a tv_message; a
     * search from the activity root would return only the first one.
     */
    private static String message(StatusCheckActivity activity, int itemId) {
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_message)).getText().toString();
    }

    private static String status(StatusCheckActivity activity, int itemId) {
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.tv_check_status)).getText().toString();
    }
}
