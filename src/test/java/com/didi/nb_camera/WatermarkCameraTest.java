package com.didi.nb_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.nb_camera.camera1.CameraOneActivity;
import com.didi.safety.onesdk.ShadowYuvImage;
import com.didiglobal.express.driver.hummer.export.ExPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** A Hummer page's watermark camera (ExPhoto.openWatermarkCamera): shoot, "use photo", the page gets the saved photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class WatermarkCameraTest {

    @Test
    public void usePhotoHandsTheSavedPhotoToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(NBCamera.permissions);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicReference<Object> photo = new AtomicReference<>();
        JSCallback callback = (JSCallback) Proxy.newProxyInstance(JSCallback.class.getClassLoader(),
                new Class[]{JSCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("call")) {
                        photo.set(((Object[]) args[0])[0]);
                    }
                    return null;
                });

        new ExPhoto(page).openWatermarkCamera("Station 9", callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        CameraOneActivity camera = Robolectric.buildActivity(CameraOneActivity.class, started).setup().get();
        camera.findViewById(R.id.take_photo).performClick();
        byte[] frame = new byte[camera.camera.getParameters().getPreviewSize().width
                * camera.camera.getParameters().getPreviewSize().height * 3 / 2];
        Arrays.fill(frame, (byte) 90);
        shadowOf(camera.camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.tv_use_picture).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!camera.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(page).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNotNull(photo.get());
        assertTrue(photo.get() + " is saved", new File((String) photo.get()).length() > 0);
    }
}
