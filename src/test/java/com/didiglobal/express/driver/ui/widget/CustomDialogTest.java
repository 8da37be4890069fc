package com.didiglobal.express.driver.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two-button dialog: a button runs its listener and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialogTest {

    @Test
    public void confirmClosesNonCancelableDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] confirmed = {false};
        CustomDialog dialog = new CustomDialog(activity)
                .setMessage("Leave navigation?")
                .setConfirmButton("OK", () -> confirmed[0] = true)
                .setCancelButton("Cancel", null);
        dialog.setCancelable(false);
        dialog.show();

        dialog.confirmButton.performClick();

        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
