package com.didiglobal.express.driver.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.didiglobal.express.driver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * A screenshot shared from the share sheet that the app shows after it (ScreenCaptureManager):
 * once the chat app may be opened, the share carries the composed picture as an image stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareTest {

    /** FileProvider keeps each authority's folders for the process; they are this test's temporary ones. */
    @After
    public void forgetTheFileProvidersFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aSharedScreenshotCarriesItsImage() throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File shot = new File(page.getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenCaptureManager manager = ScreenCaptureManager.getInstance();
        manager.screenshotPath = shot.getPath();

        // What shareScreenshot does on the page in front.
        manager.wxShare = new ScreenCaptureWxShare(page);
        manager.showShareSheet(page, "1700000000000");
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
