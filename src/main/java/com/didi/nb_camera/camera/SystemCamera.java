/*
 * Launches the system image-capture app to write into a file shared through a FileProvider, then
 * opens SystemCameraActivity on that file once capture succeeds. A single ActivityLauncher handles
 * both steps. Its first result goes to onCameraResult, and the preview is started with the same
 * launcher, so the caller's callback receives the preview screen's result.
 */
package com.didi.nb_camera.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.ActivityLauncher;
import com.didi.nb_camera.base.CameraBuilder;
import com.didi.nb_camera.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class SystemCamera {

  public static void startSystemCamera(final Activity activity,
                                       CameraBuilder<?> builder,
                                       final ActivityLauncher.Callback callback) {
    // When the builder tag is non-empty it is used as the target path; otherwise a fresh path is
    // generated.
    String photoPath = builder.getTag();
    if (TextUtils.isEmpty(photoPath)) {
      photoPath = FileUtil.createPhotoPath();
    }
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // On a device that reports no camera, the method returns here before any file is created or
    // the callback is called.
    if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
      return;
    }
    final File photo;
    String externalCameraPath = photoPath;
    File pathFile = null;
    try {
      pathFile = new File(externalCameraPath);
      // createNewFile returns false for an existing file, and that file is then reused. An
      // IOException is only reported, and the File object is still used below.
      pathFile.createNewFile();
    } catch (IOException e) {
      NBCamera.reportUnknownError("\u65b0\u5efa\u6587\u4ef6\u5931\u8d25\uff1a" + e.getMessage());
    }
    photo = pathFile;

    // The authority must match a provider declared as the package name plus
    // ".nbcamera.fileprovider", and the file must lie under that provider's paths, or
    // getUriForFile throws.
    Uri uri = FileProvider.getUriForFile(activity,
        activity.getPackageName() + ".nbcamera.fileprovider",
        photo);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    final ActivityLauncher launcher = new ActivityLauncher(activity);
    // 指定摄像头朝向
    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
    // The lambda captures photo and launcher so that the result handler can reuse both.
    launcher.startIntentForResult(intent, (resultCode, data) -> onCameraResult(
        activity,
        callback,
        photo,
        launcher,
        resultCode,
        data));
  }

  public static void onCameraResult(final Activity activity,
                                    final ActivityLauncher.Callback callback,
                                    final File photo,
                                    final ActivityLauncher launcher,
                                    int resultCode,
                                    Intent data) {
    // Any other result, such as a cancel, goes straight to callback.
    if (resultCode == Activity.RESULT_OK) {
      // 跳转预览
      launchPreview(activity, callback, photo, launcher);
    } else {
      callback.onActivityResult(resultCode, data);
    }
  }

  // 跳转至预览界面
  public static void launchPreview(Context context, ActivityLauncher.Callback callback, File photo,
                                   ActivityLauncher launcher) {
    Intent intent = new Intent(context, SystemCameraActivity.class);
    intent.putExtra(SystemCameraActivity.EXTRA_PHOTO_PATH, photo.getAbsolutePath());
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // The preview's result goes straight to the caller's callback.
    launcher.startIntentForResult(intent, callback);
  }
}
