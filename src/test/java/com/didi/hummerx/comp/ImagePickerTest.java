package com.didi.hummerx.comp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.didi.hummer.HummerRender;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didiglobal.express.driver.dimina.JsCallbackAdapter;
import com.didiglobal.express.driver.ui.CustomHummerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Hummer page's ImagePicker opens the gallery or the camera for a result and calls the page
 * back with the image's path, or with -1 when the user backs out.
 */
@RunWith(RobolectricTestRunner.class)
// androidx's FileProvider keeps each authority's folders once per class loader, and the app's data
// folder differs from test to test: the extra instrumented package gives this test a sandbox of
// its own.
@Config(instrumentedPackages = {"com.miguelbcr.ui.rx_paparazzo2"})
public class ImagePickerTest {

    private final List<Map<?, ?>> results = new ArrayList<>();

    private final JsCallbackAdapter callback = new JsCallbackAdapter() {
        @Override
        public Object call(Object... args) {
            results.add((Map<?, ?>) args[0]);
            return null;
        }
    };

    /** The request the picker started (it subscribes on a background thread, then starts on the main one). */
    private Intent started(Activity page) throws InterruptedException {
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(page).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        return started.intent;
    }

    private Map<?, ?> answer(Activity page, Intent request, int resultCode, Intent data) {
        int before = results.size();
        shadowOf(page).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the page was called back", before + 1, results.size());
        return results.get(before);
    }

    @Test
    public void aPickedImageAndATakenPhotoComeBackToThePage() throws Exception {
        NavPage model = new NavPage();
        model.id = "upload";
        CustomHummerActivity page = Robolectric.buildActivity(CustomHummerActivity.class,
                CustomHummerActivity.createIntent(RuntimeEnvironment.getApplication(), model, null)).setup().get();
        HummerContext context = ((HummerRender) ReflectionHelpers.getField(page, "W")).j();
        context.invoke("ImagePicker", 5L, "constructor");

        context.invoke("ImagePicker", 5L, "pickImage", callback);
        Intent pick = started(page);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(page.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Map<?, ?> result = answer(page, pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(String.valueOf(result), 0, result.get("code"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(Paths.get((String) result.get("path"))));

        context.invoke("ImagePicker", 5L, "takePhoto", callback);
        Intent capture = started(page);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the photo where it is asked to
        ParcelFileDescriptor photo = page.getContentResolver().openFileDescriptor(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w");
        try (OutputStream out = new FileOutputStream(photo.getFileDescriptor())) {
            out.write(new byte[]{9, 8});
        }
        result = answer(page, capture, Activity.RESULT_OK, null);
        assertEquals(String.valueOf(result), 0, result.get("code"));
        assertArrayEquals(new byte[]{9, 8}, Files.readAllBytes(Paths.get((String) result.get("path"))));

        context.invoke("ImagePicker", 5L, "pickImage", callback);
        assertEquals(-1, answer(page, started(page), Activity.RESULT_CANCELED, null).get("code"));
    }
}
