/*
 * Sets up NBCamera with a fixed uid provider and a camera whose listener ignores results, writes a
 * small JPEG into app storage, and starts SystemCameraActivity with that file's absolute path as
 * its photo extra. The test pumps the main looper until the activity finishes or five seconds of
 * wall time pass. It then reads the outcome from the activity's shadow: the result code, the path
 * under NBCamera's result key, and a file that is still non-empty.
 */
package com.didi.nb_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.didi.nb_camera.base.model.CameraConfig;
import com.didi.nb_camera.camera.SystemCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The system camera's photo is saved from its preview and handed back with its local path. */
@RunWith(RobolectricTestRunner.class)
public class NBCameraPreviewTest {

    @Test
    public void aShotPhotoIsSavedAndHandedBackWithItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NBCamera.init(app, CameraConfig.builder().setUidProvider(() -> "42").build());
        NormalCameraBuilder.create().setResultListener(result -> { }).createCamera();
        File photo = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap compressed at quality 90 gives a real JPEG, so the file has
            // content before the activity opens it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Intent intent = new Intent(app, SystemCameraActivity.class)
                .putExtra(SystemCameraActivity.EXTRA_PHOTO_PATH, photo.getAbsolutePath());
        ActivityController<SystemCameraActivity> controller =
                Robolectric.buildActivity(SystemCameraActivity.class, intent).setup();
        SystemCameraActivity activity = controller.get();

        long end = System.currentTimeMillis() + 5000;
        // Both limits bound the loop: idleFor moves the Robolectric clock on for posted work,
        // while the sleep lets real time pass; the loop stops at whichever comes first.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra(NBCamera.EXTRA_CAMERA_RESULT_LOCAL_URL));
        assertTrue(photo.length() > 0);
        // Runs the rest of the lifecycle to close the activity built above.
        controller.pause().stop().destroy();
    }
}
