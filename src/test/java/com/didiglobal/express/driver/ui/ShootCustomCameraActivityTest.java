package com.didiglobal.express.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.nb_camera.base.ThreadUtils;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.hummer.export.ExPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The vehicle photo screen as the Hummer ExPhoto.openCarTypeCamera opens it: shoot, next, and the
 * saved picture of the final view (photo and watermark) comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootCustomCameraActivityTest {

    @Test
    public void savedPhotoComesBackToTheCaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        JSCallback callback = (JSCallback) Proxy.newProxyInstance(JSCallback.class.getClassLoader(), new Class<?>[]{JSCallback.class},
                (proxy, method, args) -> {
                    if ("call".equals(method.getName())) {
                        answers.add(((Object[]) args[0])[0]);
                    }
                    return null;
                });
        new ExPhoto(page).openCarTypeCamera("road 1", "truck", new ArrayList<>(Collections.singletonList("front")), callback);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();

        ShootCustomCameraActivity camera = Robolectric.buildActivity(ShootCustomCameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.take_photo).performClick();
        // The save runs on the camera's worker after the tap's own work: hold the worker until then.
        CountDownLatch tapDone = new CountDownLatch(1);
        ThreadUtils.bgThreadExecutor.execute(() -> awaitQuietly(tapDone));
        camera.findViewById(R.id.next_photo).performClick();
        tapDone.countDown();
        CountDownLatch saved = new CountDownLatch(1);
        ThreadUtils.bgThreadExecutor.execute(saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        String path = JSON.parseObject((String) answers.get(0)).getString("front");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(camera.findViewById(R.id.rl_final_view).getWidth(), bounds.outWidth);
        assertTrue(bounds.outHeight > 0);
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
