/*
 * Shows a captured photo, loaded from the path extra as a mutable bitmap, and adds a watermark
 * view in WATER_MARK mode. On the first resume it saves the result on a background thread, then
 * calls compressAndUpload on the main thread. NORMAL mode writes the bitmap back to the same path
 * as a JPEG, while WATER_MARK mode passes the composition views and the bitmap to
 * saveWatermarkImage. The volatile savePending flag stays true while a save may still read
 * previewBitmap, so onDestroy does not recycle the bitmap during that time.
 */
package com.didi.nb_camera.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.R;
import com.didi.nb_camera.WaterMarkCameraBuilder;
import com.didi.nb_camera.base.BaseActivity;
import com.didi.nb_camera.base.CameraMode;
import com.didi.nb_camera.base.ThreadUtils;
import com.didi.nb_camera.base.WaterMarkViewCreator;
import com.didi.nb_camera.base.exception.SaveFileException;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.SafeUtils;

import java.io.File;

public class SystemCameraActivity extends BaseActivity {

  public static final String EXTRA_PHOTO_PATH = "extra_photo_path";
  public Bitmap previewBitmap;
  public ViewGroup compositionPreview;
  public ViewGroup waterMarkContainer;
  /**
   * This flag is never reset, so later resumes, such as one after a dialog closes, do not start a
   * second save.
   */
  private boolean saveStarted;
  /**
   * Written from the background thread in saveInBackground and read on the main thread in
   * onDestroy.
   */
  private volatile boolean savePending;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_systemcamera);
    cameraBuilder = NBCamera.getBuilder();
    imagePath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
    previewBitmap =
        CameraUtils.loadMutableBitmap(new File(imagePath).getAbsolutePath());
    ImageView view = (ImageView) findViewById(R.id.iv_preview);
    view.setImageBitmap(previewBitmap);
    compositionPreview = (ViewGroup) findViewById(R.id.composition_preview);
    waterMarkContainer = (ViewGroup) findViewById(R.id.fly_water_mark_container);
    setupWaterMark();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // While a save is pending, the bitmap is left for the background thread to use.
    if (!savePending && previewBitmap != null && !previewBitmap.isRecycled()) {
      previewBitmap.recycle();
      previewBitmap = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume shows loading and runs the save, and the 10 ms delay lets onResume return
    // first.
    if (!saveStarted) {
      saveStarted = true;
      // Set before the delayed post so that a destroy inside the 10 ms gap still keeps the bitmap.
      savePending = true;
      showProcessingLoading();
      new Handler().postDelayed(this::clearCameraFiles, 10L);
    }
  }

  @Override
  public void retakePhoto() {
    finish();
  }

  @Override
  public void clearCameraFiles() {
    super.clearCameraFiles();
    // Set again here because on the retry path an earlier save has already cleared the flag.
    savePending = true;
    ThreadUtils.bgThreadExecutor.execute(this::saveInBackground);
  }

  public final void setupWaterMark() {
    if (cameraBuilder.getCameraMode() == CameraMode.WATER_MARK) {
      waterMarkContainer = (ViewGroup) findViewById(R.id.fly_water_mark_container);
      WaterMarkViewCreator viewCreator = ((WaterMarkCameraBuilder) cameraBuilder).getViewCreator();
      if (viewCreator == null) {
        throw new RuntimeException("\u8bf7\u8c03\u7528setOnGetWaterMarkView\u63a5\u53e3");
      }
      // Clearing the container first avoids stacking a second watermark view if this runs again.
      waterMarkContainer.removeAllViews();
      waterMarkContainer.setVisibility(View.VISIBLE);
      View view = viewCreator.createView(waterMarkContainer);
      if (view == null) {
        throw new RuntimeException("onGetWaterMarkView\u63a5\u53e3\u4e0d\u80fd\u63d0\u4f9b\u7a7a\u7684View");
      } else {
        waterMarkContainer.addView(view);
      }
    }
  }

  public final void handleSaveError(Throwable e) {
    if (e instanceof SaveFileException) {
      // The dialog gets finish and clearCameraFiles as its two actions, and clearCameraFiles
      // retries the whole save.
      postSaveFailedDialog(this::finish, this::clearCameraFiles);
    } else {
      onCameraException(e);
    }
  }

  public final void saveInBackground() {
    try {
      SafeUtils.runSafely(this::saveImage, this::handleSaveError);
    } finally {
      // The flag is cleared whether the save succeeded or failed.
      savePending = false;
    }
  }

  public final void saveImage() throws Exception {
    // The two mode checks are independent, so any other mode saves nothing and never uploads.
    if (cameraBuilder.getCameraMode() == CameraMode.NORMAL) {
      CameraUtils.saveBitmapAsJpeg(imagePath, previewBitmap);
      ThreadUtils.mainHandler.post(() -> onNormalSaved(this));
    }
    if (cameraBuilder.getCameraMode() == CameraMode.WATER_MARK) {
      saveWatermarkImage(
          compositionPreview,
          waterMarkContainer,
          previewBitmap,
          () -> onWaterMarkSaved(this));
    }
  }

  public static void onNormalSaved(SystemCameraActivity activity) {
    activity.compressAndUpload();
  }

  public static void onWaterMarkSaved(SystemCameraActivity activity) {
    activity.compressAndUpload();
  }
}
