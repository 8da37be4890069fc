package com.didi.safety.onesdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.unifylogin.store.LoginStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a capture flow as its user does, on Robolectric's camera: each screen the flow starts is
 * opened, each named button is tapped once a screen (or, lacking it, the showing dialog) shows it, the open camera's preview (the
 * detect page's, else the showing screen's) sends frames of a striped scene and a running
 * recording gets its video (VIDEO, where Robolectric's recorder writes nothing), until the caller
 * has its answer.
 */
public class CaptureFlow {
    public static final String VIDEO = "recorded video";
    public final Application app;
    public final List<String> screens = new ArrayList<>();

    public CaptureFlow(Application app) {
        this.app = app;
        // The SDK keeps the application it was first started with; Robolectric makes one per test.
        OneSdkManager.init(app);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The signed-in state: the sign-in stand-in's store holds the session's token. */
    public static String signIn() {
        LoginStore.getInstance().newSession("");
        return LoginStore.getInstance().getToken();
    }

    public <T> T run(AtomicReference<T> answer, String... taps) throws Exception {
        Activity screen = null;
        Set<String> tapped = new HashSet<>();
        long end = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screens.add(next.getComponent().getClassName().replaceAll(".*\\.", ""));
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                createSurfaces(screen.getWindow().getDecorView());
                tapped.clear();
            }
            for (String name : screen == null ? new String[0] : taps) {
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = screen.findViewById(id) == null && dialog != null && dialog.isShowing()
                        ? dialog.findViewById(id) : screen.findViewById(id);
                if (!tapped.contains(name) && view != null && view.isShown()) {
                    tapped.add(name);
                    view.performClick();
                    break;
                }
            }
            sendPreviewFrame(screen);
            MediaRecorder recorder = (MediaRecorder) processField("recorder");
            if (recorder != null) {
                Files.write(Paths.get(shadowOf(recorder).getOutputPath()), VIDEO.getBytes());
            }
            Thread.sleep(10);
        }
        return answer.get();
    }

    private static Object processField(String name) throws Exception {
        DetectProcess process = DetectProcess.getCurrent();
        if (process == null) {
            return null;
        }
        Field field = DetectProcess.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(process);
    }

    /** The platform creates a shown screen's surfaces; Robolectric's holders only keep the callbacks. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback
                    : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void sendPreviewFrame(Activity screen) throws Exception {
        Object owner = DetectProcess.getCurrent() != null ? DetectProcess.getCurrent()
                : screen != null && !screen.isFinishing() ? screen : null;
        Class<?> type = owner instanceof DetectProcess ? DetectProcess.class
                : owner == null ? Object.class : owner.getClass();
        for (Field field : type.getDeclaredFields()) {
            field.setAccessible(true);
            Camera camera = field.getType() == Camera.class ? (Camera) field.get(owner) : null;
            if (camera != null && shadowOf(camera).isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                Arrays.fill(frame, (byte) 100);
                for (int i = 0; i < size.width * size.height; i += 2) {
                    frame[i] = (byte) 200;
                }
                shadowOf(camera).invokePreviewCallback(frame);
            }
        }
    }
}
