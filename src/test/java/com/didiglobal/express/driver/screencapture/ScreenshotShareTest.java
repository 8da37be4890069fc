package com.didiglobal.express.driver.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.didiglobal.express.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A screenshot shared from the share sheet that the app shows after it (ScreenCaptureManager):
 * once the chat app may be opened, the share carries the composed picture as an image stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareTest {

    @Test
    public void aSharedScreenshotCarriesItsImage() throws Exception {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The sheet shows on the top activity, as the app finds it.
        Activity page = ActivityUtils.getTopActivity();
        File shot = new File(page.getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenCaptureManager.getInstance().screenshotPath = shot.getPath();

        ScreenCaptureManager.getInstance().shareScreenshot();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        File composed = new File(page.getExternalCacheDir(), "screenshot/express.png");
        assertTrue(composed.length() > 0);
        // The stream is the app's file provider serving the composed picture.
        try (Cursor file = page.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("express.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(composed.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
