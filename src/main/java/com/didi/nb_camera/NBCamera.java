/*
 * Launches a camera capture and routes its result back to the caller through process-wide static
 * state. Setup is static: init stores the CameraConfig, and each NBCamera constructor replaces the
 * shared CameraBuilder. openCamera first checks NBCameraState, then asks for the runtime
 * permissions chosen for the running API level. Only once they are granted does it pick a camera
 * type and either start a custom camera activity for result or hand off to the system camera. Both
 * paths end in handleResult, which reads path extras from the returned Intent and passes a Result
 * to the builder's listener.
 */
package com.didi.nb_camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.didi.nb_camera.base.ActivityLauncher;
import com.didi.nb_camera.base.CameraBuilder;
import com.didi.nb_camera.base.NBCameraState;
import com.didi.nb_camera.base.callback.OnErrorListener;
import com.didi.nb_camera.base.callback.OnInfoEventListener;
import com.didi.nb_camera.base.callback.OnResultListener;
import com.didi.nb_camera.base.callback.PermissionListener;
import com.didi.nb_camera.base.callback.Result;
import com.didi.nb_camera.base.model.CameraConfig;
import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.camera.SystemCamera;
import com.didi.nb_camera.camera1.CameraOneActivity;
import com.didi.nb_camera.camera2.CameraTwoActivity;
import com.didi.nb_camera.strategy.CameraTypeProcessorChain;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.NBMemoryCollector;
import com.didi.nb_camera.utils.OmegaUtils;
import com.didi.nb_camera.utils.PermissionsUtil;
import com.didi.nb_camera.utils.SafeUtils;
import com.didi.nb_camera.utils.SystemUtils;
import com.didi.nb_camera.utils.TrackEvents;

import java.io.File;

public class NBCamera {

    static {
        // Default list, kept only below API 29; it is the only branch asking for
        // WRITE_EXTERNAL_STORAGE. Assigning a field declared later is legal in a static block, but
        // an initializer added to the declaration below would run afterwards and overwrite this
        // choice.
        permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // On API 33 and above, storage permissions are replaced by the media-image and media-video
        // permissions; API 29 to 32 keep only read storage, and both add coarse location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // android 13
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29 to 32
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        }
    }

    public static final String TAG = "nbcamera";

    /**
     * Set only by init; getUid and the listener fallbacks read it, so init has to run before
     * them.
     */
    public static CameraConfig cameraConfig;

    /**
     * Global and overwritten by every NBCamera constructed, so results and listeners follow the
     * most recently built camera.
     */
    public static CameraBuilder<?> cameraBuilder;

    /**
     * Passed as-is to PermissionsUtil in openCamera; its content depends only on the SDK level at
     * class load.
     */
    public static String[] permissions;

    public NBCamera(CameraBuilder<?> cameraBuilder) {
        NBCamera.cameraBuilder = cameraBuilder;
    }

    public final void chooseOpenCamera(final Activity activity) {
        reportEvent(TrackEvents.NB_CAMERA_PROCESS_LOG, "action: start chooseOpenCamera");
        // The processor chain decides between the two custom camera activities and the system
        // camera; any other value falls to the default branch and opens nothing.
        CameraType type = CameraTypeProcessorChain.determineCameraType(activity);
        new StringBuilder().append("open cameraType:").append(type.name());
        switch (type) {
            case CAMERA_ONE: {
                Intent intent = new Intent(activity, CameraOneActivity.class);
                launchActivity(activity, intent);
                OmegaUtils.trackCamera1Type();
                reportEvent(TrackEvents.USE_CAMERA_ONE, SystemUtils.getVersionCodeLabel());
                break;
            }
            case CAMERA_TWO: {
                Intent intent = new Intent(activity, CameraTwoActivity.class);
                launchActivity(activity, intent);
                OmegaUtils.trackCamera2Type();
                reportEvent(TrackEvents.USE_CAMERA_TWO, SystemUtils.getVersionCodeLabel());
                break;
            }
            case SYSTEM: {
                OmegaUtils.trackSystemCameraType();
                reportEvent(TrackEvents.USE_SYSTEM_CAMERA, SystemUtils.getVersionCodeLabel());
                // The system camera reports back through onSystemCameraResult rather than the
                // ActivityLauncher used by the custom activities.
                SystemCamera.startSystemCamera(activity, cameraBuilder, (resultCode, data) -> onSystemCameraResult(resultCode, data));
                break;
            }
            default:
                break;

        }
    }


    public static CameraBuilder<? extends CameraBuilder<?>> getBuilder() {
        return cameraBuilder;
    }

    /**
     * Prefers the builder's listener and falls back to the config only when no builder exists; a
     * builder with no error listener yields null, which callers here check for.
     */
    public static OnErrorListener getErrorListener() {
        if (NBCamera.getBuilder() != null) {
            return NBCamera.getBuilder().getErrorListener();
        }
        return cameraConfig.getErrorListener();
    }

    public static OnInfoEventListener getInfoListener() {
        if (NBCamera.getBuilder() != null) {
            return NBCamera.getBuilder().getInfoListener();
        }
        return cameraConfig.getInfoListener();
    }

    public static CameraConfig getConfig() {
        return cameraConfig;
    }

    /**
     * Throws if init has not set cameraConfig or its UID provider is absent.
     */
    public static String getUid() {
        return cameraConfig.getUidProvider().getUid();
    }

    /**
     * SystemUtils and NBMemoryCollector are set up before the config is stored; leftover camera
     * files are deleted only when the config is enabled.
     */
    public static void init(Context context, CameraConfig config) {
        SystemUtils.init(context);
        NBMemoryCollector.init(context);
        cameraConfig = config;
        if (cameraConfig.isEnabled()) {
            FileUtil.deleteCameraFilesSafely(context);
        }
    }

    /**
     * SafeUtils is notified even when no error listener is registered.
     */
    public static void reportUnknownError(String msg) {
        SafeUtils.onUnknownError();
        OnErrorListener errorListener = NBCamera.getErrorListener();
        if (errorListener != null) {
            errorListener.onError(TrackEvents.CAMERA_UN_KNOW_ERROR, msg);
        }
    }

    public static void onEvent(String eventName) {
        OnInfoEventListener infoEventListener = NBCamera.getInfoListener();
        if (infoEventListener != null) {
            // The empty string stands for no message, keeping the listener's message argument
            // non-null.
            infoEventListener.onInfoEvent(eventName, "");
        }
    }

    public static void reportError(String errCode, String failureMsg) {
        OnErrorListener errorListener = NBCamera.getErrorListener();
        if (errorListener != null) {
            errorListener.onError(errCode, failureMsg);
        }
    }

    public static void reportEvent(String eventName, String message) {
        OnInfoEventListener infoEventListener = NBCamera.getInfoListener();
        if (infoEventListener != null) {
            infoEventListener.onInfoEvent(eventName, message);
        }
    }


    public final void trackFileResult(String localUrl, String ret) {
        try {
            File file = new File(localUrl);
            // Status 1 means a non-empty file exists at the path; a missing or zero-length file
            // gives 0.
            if (file.exists() && file.length() > 0) {
                OmegaUtils.trackLocalFileStatus(1, localUrl, ret);
            } else {
                OmegaUtils.trackLocalFileStatus(0, localUrl, ret);
            }
        } catch (Exception e) {
            // On failure, such as a null path making the File constructor throw, the exception
            // message is tracked in place of the path.
            OmegaUtils.trackLocalFileStatus(0, e.getMessage(), ret);
            e.printStackTrace();
        }
    }

    /**
     * The result code is ignored; whether a capture happened is judged only by the Intent extras.
     */
    public final void onSystemCameraResult(int resultCode, Intent data) {
        handleResult(data);
    }

    public final void onCameraResult(int resultCode, Intent data) {
        handleResult(data);
    }

    /**
     * A null Intent, such as from a cancelled capture, ends here without reporting anything.
     * Missing extras come through as null fields of Result.
     */
    public final void handleResult(Intent data) {
        if (null == data) {
            return;
        }
        String local_path = data.getStringExtra(EXTRA_CAMERA_RESULT_LOCAL_URL);
        String remote_path = data.getStringExtra(EXTRA_CAMERA_RESULT_REMOTE_URL);
        String image_key = data.getStringExtra(EXTRA_CAMERA_RESULT_IMAGE_KEY);

        // With no result listener, the result is dropped and none of the event or file tracking
        // below runs.
        OnResultListener resultListener = cameraBuilder.getResultListener();
        if (null != resultListener) {
            Result result = new Result(local_path, remote_path, image_key);
            reportEvent(TrackEvents.CUSTOM_CAMERA_RESULT, "localUrl:" + local_path + "  remoteUrl:" + result);
            trackFileResult(local_path, result.toString());
            OmegaUtils.trackCaptureSuccess(local_path, result.toString());
            resultListener.onResult(result);
        }
    }

    /**
     * Keys the camera screens use to put the captured image's local path, remote URL and image key
     * into the result Intent.
     */
    public static final String EXTRA_CAMERA_RESULT_LOCAL_URL = "extra_camera_result_local_url";
    public static final String EXTRA_CAMERA_RESULT_REMOTE_URL = "extra_camera_result_remote_url";
    public static final String EXTRA_CAMERA_RESULT_IMAGE_KEY = "extra_camera_result_image_key";

    public static final String EXTRA_CAMERA_PICTURE_SAVE_PATH = "extra_camera_picture_save_path";

    /**
     * Indirection used by the permission callback so the camera opens only after permissions are
     * granted.
     */
    public static void startCamera(NBCamera cameraManager, Activity activity) {
        cameraManager.chooseOpenCamera(activity);
    }

    public void openCamera(final Activity activity) {
        // When suppressed and the activity is visible, this counts as already open and
        // returns. When it is in the background, it is finished and the open continues.
        if (NBCameraState.obtain().isSuppressed()) {
            if (NBCameraState.obtain().isActivityVisible()) {
                NBCamera.onEvent("nb_camera_has_open");
                return;
            } else {
                onEvent("nb_camera_is_background_to_close");
                NBCameraState.obtain().finishActivity();
            }
        }
        // The camera opens only on grant; denial just shows a short toast and leaves the state as
        // it is.
        PermissionsUtil.requestPermissions(activity, new PermissionListener() {
            @Override
            public void onPermissionDenied(@NonNull String[] permission) {
                Toast.makeText(activity, activity.getString(R.string.msg_camera_permission_denied), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionGranted(@NonNull String[] permission) {
                startCamera(NBCamera.this, activity);
            }
        }, permissions);

    }

    /**
     * Delegates to the same NBCameraState finish used when openCamera finds a suppressed camera in
     * the background.
     */
    public void resetState() {
        NBCameraState.obtain().finishActivity();
    }

    public final void launchActivity(Activity activity, Intent intent) {
        if (null == intent) {
            return;
        }
        // With CLEAR_TOP and SINGLE_TOP, an instance of the camera activity already in the task is
        // brought forward and reused, clearing activities above it, instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityLauncher activityLauncher = new ActivityLauncher(activity);
        // Both custom activities return through onCameraResult, so they share one result path with
        // the system camera.
        activityLauncher.startIntentForResult(intent, (resultCode, data) -> onCameraResult(resultCode, data));
    }
}
