/*
 * Carries out the WebView's file-chooser, camera, album and permission requests for a
 * WebViewFragmentHost. The chooser entry points store the pending ValueCallback and
 * captureEnabled, check the camera permission set, and launch an intent through
 * host.startActivityForResult. The host passes results back through handleActivityResult, which
 * delivers a Uri to the stored callback and then clears it. Permission and album outcomes go back
 * to the page as "javascript:WebJsBridge..." calls through host.loadUrl. cameraImagePath holds the
 * photo output path and must be set before attachOutputUri, which builds a content Uri for that
 * file.
 */
package com.didiglobal.express.driver.v2.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.NormalCameraBuilder;
import com.didi.nb_camera.base.model.CameraConfig;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseFragment;
import com.didiglobal.express.driver.utils.AlbumUtils;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.JsonUtils;
import com.didiglobal.express.driver.utils.LocationUtils;
import com.didiglobal.express.driver.utils.NBCameraErrorAdapter;
import com.didiglobal.express.driver.utils.NBCameraInfoEventAdapter;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

class WebViewFileChooserDelegate implements EasyPermissions.PermissionCallbacks {

    /**
     * Log tag used when the camera cannot open for lack of an activity.
     */
    public static final String TAG = "EDV2Route";

    public final WebViewFragmentHost host;
    /**
     * Pending callback for the single-Uri chooser; it is cleared after each delivery or cancel so
     * it is answered at most once.
     */
    public ValueCallback<Uri> singleFileCallback;
    /**
     * Pending callback for the Uri-array chooser; it takes precedence over singleFileCallback when
     * both are set.
     */
    public ValueCallback<Uri[]> multiFileCallback;
    /**
     * Absolute path the camera writes to, filesDir/express/IMG_<millis>.jpg; it is used as a
     * fallback when the result intent has no data Uri.
     */
    public String cameraImagePath;
    /**
     * Chooses between direct capture (goToTakePhoto) and the chooser (launchCameraChooser) once
     * camera permission is available.
     */
    public boolean captureEnabled;
    public final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Not final because loadExtraPermissions replaces it with a merged array.
     */
    public String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    public WebViewFileChooserDelegate(WebViewFragmentHost host) {
        this.host = host;
    }

    /**
     * Appends the media permissions to the camera permission with no duplicates; if the media list
     * were {A, CAMERA}, the result would be {CAMERA, A}. Call it before any check so every check
     * covers the merged set.
     */
    public void loadExtraPermissions() {
        String[] mediaPermissions = FileUtil.getMediaPermissions();
        List<String> permissionList = new ArrayList<>(Arrays.asList(this.cameraPermissions));
        if (mediaPermissions != null) {
            for (String permission : mediaPermissions) {
                if (!permissionList.contains(permission)) {
                    permissionList.add(permission);
                }
            }
        }
        this.cameraPermissions = permissionList.toArray(new String[0]);
    }

    /**
     * Reports to the page in every case where a context exists, either at once when already
     * granted or after the user answers the request.
     */
    public void checkLocationPermission() {
        Context context = host.getSafeContext();
        if (context == null) {
            return;
        }
        if (PermissionUtils.hasPermissions(context, locationPermissions)) {
            notifyLocationPermission(true);
            return;
        }
        host.requestPermissions(locationPermissions, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                notifyLocationPermission(false);
            }

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                notifyLocationPermission(true);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        });
    }

    public void checkCameraPermission() {
        Context context = host.getSafeContext();
        if (context == null) {
            return;
        }
        // If everything is already granted, the page is told right away and no dialog appears.
        if (PermissionUtils.hasPermissions(context, cameraPermissions)) {
            notifyCameraPermissionResult();
            return;
        }
        host.requestPermissions(cameraPermissions, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                showPermissionDenied(perms);
            }

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                // Only a full grant notifies the page; for example, 2 of 3 permissions granted
                // leaves the page without a reply.
                if (perms.size() == cameraPermissions.length) {
                    notifyCameraPermissionResult();
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        });
    }

    /**
     * The gallery is gated on the same camera-plus-media set as the camera.
     */
    public void checkGalleryPermission() {
        Context context = host.getSafeContext();
        if (context == null) {
            return;
        }
        if (PermissionUtils.hasPermissions(context, cameraPermissions)) {
            launchGalleryPick();
            return;
        }
        host.requestPermissions(cameraPermissions, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                showPermissionDenied(perms);
            }

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                if (perms.size() == cameraPermissions.length) {
                    launchGalleryPick();
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        });
    }

    // request code 1: file chooser / camera, 5: album pick
    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == WebViewFragmentV2.FILE_CAMERA_RESULT_CODE) {
            deliverFileResult(resultCode, data);
            return true;
        }
        if (requestCode == WebViewFragmentV2.ALBUM_RESULT_CODE) {
            handleAlbumResult(resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Answers pending callbacks with null so the WebView gets its required reply, then clears them
     * so no second reply is sent.
     */
    public void cancelFileCallbacks() {
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
        if (multiFileCallback != null) {
            multiFileCallback.onReceiveValue(null);
            multiFileCallback = null;
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        singleFileCallback = valueCallback;
        launchCameraChooser();
    }

    /**
     * Stores the mode and callback, then checks permission before opening the camera or chooser.
     */
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, boolean shouldCapture) {
        captureEnabled = shouldCapture;
        multiFileCallback = filePathCallback;
        checkAndOpenCamera();
    }

    /**
     * Goes straight to the media picker without a permission check.
     */
    public void startFileChooser(ValueCallback<Uri[]> filePathCallback, boolean canGoCamera) {
        captureEnabled = canGoCamera;
        multiFileCallback = filePathCallback;
        launchPickImage();
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {

    }

    /**
     * Used when this delegate itself is the callbacks object (from checkAndOpenCamera); resumes
     * the action chosen by captureEnabled.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (captureEnabled) {
            goToTakePhoto();
        } else {
            launchCameraChooser();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial still answers the WebView with null before showing the denial notice.
        cancelFileCallbacks();
        showPermissionDenied(perms);
    }

    public final void checkAndOpenCamera() {
        Context context = host.getSafeContext();
        // With no context the pending callback is cancelled rather than left unanswered.
        if (context == null) {
            cancelFileCallbacks();
            return;
        }
        if (PermissionUtils.hasPermissions(context, cameraPermissions)) {
            if (captureEnabled) {
                goToTakePhoto();
            } else {
                launchCameraChooser();
            }
            return;
        }
        // BaseFragment hosts go through the fragment helper; other hosts use their own
        // requestPermissions. Both report back to this object.
        if (host instanceof BaseFragment) {
            PermissionUtils.requestFragmentPermissions((BaseFragment) host, cameraPermissions, "", this);
        } else {
            host.requestPermissions(cameraPermissions, this);
        }
    }

    public final void showPermissionDenied(@NonNull List<String> perms) {
        Context context = host.getSafeContext();
        if (context == null) {
            return;
        }
        // When the host says a rationale should be shown, a dialog offers to open app settings;
        // otherwise only a failure toast appears.
        if (host.shouldShowPermissionRationale(perms)) {
            new AlertDialog.Builder(context).setMessage(R.string.dialog_tips_msg_no_camera_write_permission).setPositiveButton(R.string.to_settings, (di, i) -> {
                di.dismiss();
                PermissionUtils.goToAppPermissionSettings();
            }).setNegativeButton(R.string.cancel, (di, i) -> di.dismiss()).show();
        } else {
            ToastUtils.show(context, host.getString(R.string.image_capture_failure));
        }
    }

    public final void launchCameraChooser() {
        Context context = host.getSafeContext();
        if (context == null) {
            cancelFileCallbacks();
            return;
        }
        File file = new File(context.getFilesDir(), "express");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A new timestamped file path is made for each launch, so an earlier photo is not
        // overwritten.
        this.cameraImagePath = file + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(cameraIntent, 0);
        List<Intent> intentList = new ArrayList<>();
        // One explicit capture intent is built per camera app found, each with the output Uri, and
        // these are added as extra choices in the chooser.
        for (ResolveInfo res : resInfos) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(cameraIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            attachOutputUri(intent);
            intentList.add(intent);
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // The gallery GET_CONTENT intent is the chooser's main intent, so the result is either a
        // picked content Uri or empty data after a camera shot.
        Intent chooser = Intent.createChooser(galleryIntent, host.getString(R.string.select_pic));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
        host.startActivityForResult(chooser, WebViewFragmentV2.FILE_CAMERA_RESULT_CODE);
    }

    public final void attachOutputUri(Intent intent) {
        Context context = host.getSafeContext();
        // Does nothing without a context or an output path, so the camera then returns its result
        // with no EXTRA_OUTPUT file.
        if (context == null || TextUtils.isEmpty(this.cameraImagePath)) {
            return;
        }
        // The authority is the application package name plus ".file_provider" and must match the
        // declared FileProvider.
        Uri imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider", new File(this.cameraImagePath));
        context.grantUriPermission(context.getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    }

    public final void goToTakePhoto() {
        // The NB camera path returns its result through the listener below and not through
        // handleActivityResult.
        if (ExPhoto.useNBCamera()) {
            CameraConfig cameraConfig = CameraConfig.builder().setUidProvider(() -> String.valueOf(PrivacyService.getInstance().getLongUid())).setEnabled(false).build();
            NBCamera.init(DriverApplication.getInstance(), cameraConfig);
            NormalCameraBuilder builder = NormalCameraBuilder.create().setResultListener(result -> {
                String path = result.getLocalUrl();
                Uri fileUri = TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
                if (multiFileCallback != null) {
                    // An empty local path gives null, which the WebView treats as a cancel.
                    multiFileCallback.onReceiveValue(fileUri == null ? null : new Uri[]{fileUri});
                    multiFileCallback = null;
                } else if (singleFileCallback != null) {
                    singleFileCallback.onReceiveValue(fileUri);
                    singleFileCallback = null;
                }
            }).setInfoListener(new NBCameraInfoEventAdapter("WebView")).setErrorListener(new NBCameraErrorAdapter("WebView"));
            // setVisible(false) is applied to the builder before the activity check.
            builder.setVisible(false);
            Activity activity = host.getSafeActivity();
            // Without an activity the camera is not opened and the pending callback is cancelled.
            if (activity == null) {
                LogService.getInstance().warnWithTag(TAG, "goToTakePhoto skipped: activity is null");
                cancelFileCallbacks();
                return;
            }
            builder.createCamera().openCamera(activity);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = host.getSafeContext();
        if (context == null) {
            cancelFileCallbacks();
            return;
        }
        File file = new File(context.getFilesDir(), "express");
        if (!file.exists()) {
            file.mkdirs();
        }
        this.cameraImagePath = file + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        attachOutputUri(intent);
        host.startActivityForResult(intent, WebViewFragmentV2.FILE_CAMERA_RESULT_CODE);
    }

    public final void launchPickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Uses the file/camera request code, so the picked Uri reaches the WebView callback
        // through deliverFileResult.
        host.startActivityForResult(intent, WebViewFragmentV2.FILE_CAMERA_RESULT_CODE);
    }

    public final void launchGalleryPick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Uses the album request code, so the result becomes a Base64 JSON payload for the page
        // and not a file callback.
        host.startActivityForResult(intent, WebViewFragmentV2.ALBUM_RESULT_CODE);
    }

    public final void deliverFileResult(int resultCode, @Nullable Intent data) {
        // Results that arrive with no pending callback are ignored.
        if (this.singleFileCallback == null && this.multiFileCallback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            cancelFileCallbacks();
            return;
        }
        Uri fileUri = null;
        if (data != null) {
            fileUri = data.getData();
        }
        // When the camera saved to EXTRA_OUTPUT it returns no data Uri, so the prepared file path
        // is used instead.
        if (fileUri == null && !TextUtils.isEmpty(this.cameraImagePath)) {
            fileUri = Uri.fromFile(new File(this.cameraImagePath));
        }
        if (this.multiFileCallback != null) {
            this.multiFileCallback.onReceiveValue(fileUri == null ? null : new Uri[]{fileUri});
            this.multiFileCallback = null;
        } else if (this.singleFileCallback != null) {
            this.singleFileCallback.onReceiveValue(fileUri);
            this.singleFileCallback = null;
        }
    }

    public final void handleAlbumResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Context context = host.getSafeContext();
            if (context == null) {
                return;
            }
            Uri uri = data.getData();
            String realPath = AlbumUtils.getRealPathFromUri(context, uri);
            // The image is decoded from its resolved file path and encoded as Base64 with quality
            // 50, then wrapped as {"data": ...}.
            Bitmap bitmap = BitmapFactory.decodeFile(realPath);
            Map<String, Object> map = new HashMap<>();
            map.put("data", AlbumUtils.bitmapToBase64(bitmap, 50));
            // HTML escaping is disabled so characters such as '=' pass through unescaped into the
            // single-quoted JavaScript argument.
            String encoded = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
            host.loadUrl("javascript:WebJsBridge.sendSelectAlbumResult('" + encoded + "')");
        } else {
            // Cancel, failure or missing data sends an empty string, so the page always gets a
            // reply.
            host.loadUrl("javascript:WebJsBridge.sendSelectAlbumResult('')");
        }
    }

    public final void notifyLocationPermission(boolean state) {
        // Location updates start only when permission is granted and no update is already running.
        if (state && !LocationService.getInstance().isLocating()) {
            LocationService.getInstance().startLocation();
        }
        boolean isLocationOpen = LocationUtils.isLocationEnabled();
        Map<String, Object> data = new HashMap<>();
        data.put("state", state);
        data.put("locationEnabled", isLocationOpen);
        String json = JsonUtils.toJson(data);
        // Sends a JSON object with the keys state and locationEnabled to the page's location
        // callback.
        host.loadUrl("javascript:WebJsBridge.checkLocationPermissionCallback('" + json + "')");
    }

    public final void notifyCameraPermissionResult() {
        Map<String, Object> map = new HashMap<>();
        // Only success is reported here; denials go to showPermissionDenied and the page gets no
        // reply.
        map.put("result", 200);
        String encoded = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        host.loadUrl("javascript:WebJsBridge.getCameraPermissionsResult('" + encoded + "')");
    }

    /**
     * Returns true only for an exact string match with one of the two fixed URLs; query strings or
     * trailing slashes make it false.
     */
    public boolean isWhitelistedUrl(String url) {
        if ("https://link.example/8GJKEx".equals(url)) {
            return true;
        }
        if ("https://page.example/active/page_0CbRIZrL.html".equals(url)) {
            return true;
        }
        return false;
    }
}
