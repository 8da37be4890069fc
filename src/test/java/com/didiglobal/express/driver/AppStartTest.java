package com.didiglobal.express.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the Application named in the manifest is created, the launcher activity shows the
 * privacy agreement (a first start is behind it), and accepting it goes on where the code sends
 * it. Each activity that shows is printed and its window saved as a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final File outDir = new File(System.getProperty("start.dir", "target/start"));
    private int shown;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Test
    public void startShowsPrivacyAgreementAndAcceptingMovesOnToSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's Application is created", app instanceof DriverApplication);
        idle();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        Activity launcher = show(launch);

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("a first start shows the privacy agreement", agreement);
        assertTrue(agreement.isShowing());
        save(agreement.getWindow().getDecorView(), launcher.getClass().getSimpleName() + "-agreement");

        View accept = agreement.findViewById(R.id.btn_confirm);
        assertNotNull(accept);
        accept.performClick();
        idle();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("accepting moves on", next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the privacy screen closes", launcher.isFinishing());

        // Follow the screens the app opens from here on, a few steps at most.
        for (int i = 0; i < 4 && next != null; i++) {
            Activity activity = show(next);
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A screen that finished is destroyed, as the platform does, before the next one runs.
        for (ActivityController<?> shownBefore : controllers) {
            if (shownBefore.get().isFinishing() && !shownBefore.get().isDestroyed()) {
                shownBefore.pause().stop().destroy();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        Activity activity = controller.get();
        idle();
        System.out.println("shown: " + cls.getName());
        save(activity.getWindow().getDecorView(), cls.getSimpleName());
        return activity;
    }

    private void save(View view, String name) throws IOException {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        outDir.mkdirs();
        File file = new File(outDir, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
