package com.didiglobal.express.driver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.service.PushServiceImpl;
import com.didiglobal.express.driver.service.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A pushed info message (292) that is not kept in the list reaches the screen in front: the app's
 * start registers InfoApplication, whose check on a resumed screen starts the info manager
 * (listening to 292); a message with an alert (viewType 4) shows its title in a dialog there.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushTest {

    @Test
    public void aPushedAlertShowsOverTheResumedScreen() throws Exception {
        RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        // the check on the resumed screen starts the info manager on a background thread
        for (int i = 0; i < 100 && InfoManager.instance == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        MRecv.RecvMessage<Object> msg = new MRecv.RecvMessage<>();
        msg.cmd = 292;
        msg.body = "{\"sid\":\"s-1\",\"toList\":0,\"categories\":1,\"viewType\":4,"
                + "\"alert\":{\"title\":\"Dispatch paused\",\"subTitle\":\"Check your vehicle\",\"subScene\":20009}}";
        ((PushServiceImpl) PushService.getInstance().provider).dispatchMessage(msg, MRecv.getMessageClass(292));

        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the alert is shown", dialog);
        assertTrue(dialog.isShowing());
        assertTrue("its title", hasText(dialog.getWindow().getDecorView(), "Dispatch paused"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
