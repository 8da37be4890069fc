/*
 * Carries a captured photo from its saved path through optional compression and upload to an
 * activity result, and turns camera failures into a reported message plus a blocking error dialog.
 * Subclasses set cameraBuilder and imagePath, then call compressAndUpload; compression output
 * reaches onCompressed, which feeds uploadImage, whose outcome lands in onUploadResult or
 * finishWithResult. Compression, upload, missing-file and save failures hide the loading dialog
 * and show an NBAlertDialog whose retry buttons re-enter the same chain. Lifecycle overrides
 * toggle NBCameraState's suppressed flag and maintain the resumed flag behind isPaused, while most
 * dialog work is posted to ThreadUtils.mainHandler.
 */
package com.didi.nb_camera.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.R;
import com.didi.nb_camera.WaterMarkCameraBuilder;
import com.didi.nb_camera.base.callback.CallBack;
import com.didi.nb_camera.base.callback.CameraExceptionListener;
import com.didi.nb_camera.base.callback.OnSuccess;
import com.didi.nb_camera.base.callback.custom_upload.CustomUploadResult;
import com.didi.nb_camera.base.callback.custom_upload.CustomUploadTaskCallback;
import com.didi.nb_camera.base.exception.SaveFileException;
import com.didi.nb_camera.base.model.CameraErrorInfo;
import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.camera1.CameraOneActivity;
import com.didi.nb_camera.camera2.CameraTwoActivity;
import com.didi.nb_camera.compress.ImageUtils;
import com.didi.nb_camera.upload.UploadType;
import com.didi.nb_camera.upload.UploadUtils;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.DateFormatUtils;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.GsonUtils;
import com.didi.nb_camera.utils.SafeUtils;
import com.didi.nb_camera.utils.Storage;
import com.didi.nb_camera.utils.TextUtils;
import com.didi.nb_camera.utils.TrackEvents;

import java.io.File;
import java.util.Collections;

/**
 * 相机界面基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements CameraExceptionListener {
    /**
     * Path of the captured photo; compressAndUpload reads it and saveWatermarkImage writes the
     * JPEG to it.
     */
    public String imagePath;
    /**
     * True only between onResume and onPause; false before the first onResume.
     */
    public boolean resumed = false;

    /**
     * Created lazily by showLoadingDialog and set back to null by hideLoading, so each show after
     * a hide builds a new dialog.
     */
    public NBProgressDialog progressDialog;

    /**
     * Holds the compression, upload and watermark settings; compressAndUpload, uploadImage and
     * showProcessingLoading read it directly, so it must be set before they run, and
     * finishIfNoBuilder closes the screen when it is null.
     */
    public CameraBuilder<?> cameraBuilder;

    //region Loading 弹框相关
    public void showLoading(String message) {
        showLoadingDialog(false, message);
    }

    public void showLoadingDialog(boolean cancelable, String message) {
        if (progressDialog == null) {
            progressDialog = new NBProgressDialog();
        }
        // A null or empty message falls back to the default loading text; an existing dialog is
        // reused and only its content is replaced.
        progressDialog.setContent(TextUtils.isEmpty(message) ? getString(R.string.default_loading_txt) : message, cancelable);
        progressDialog.show(getSupportFragmentManager(), "loading");
    }

    /**
     * reTake photo callback
     */
    public abstract void retakePhoto();
    //endregion

    //不在前台
    public boolean isPaused() {
        // Plain inverse of the resumed flag, so it is also true before the first onResume.
        return !isCameraResumed();
    }

    // Activity.isResumed() is final, so this one has its own name.
    public boolean isCameraResumed() {
        return resumed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Shared state is marked suppressed and given this activity before super.onCreate runs;
        // onDestroy clears only the suppressed flag and leaves the activity reference in place.
        NBCameraState.obtain().setSuppressed(true);
        NBCameraState.obtain().setActivity(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        NBCameraState.obtain().setSuppressed(false);

        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared after super.onPause, so isPaused turns true once the pause has been delivered.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * builder 为空时关闭页面
     *
     * @return 是否已关闭
     */
    public boolean finishIfNoBuilder() {
        // Returning true after finish lets callers in onCreate stop their setup early.
        if (cameraBuilder == null) {
            finish();
            return true;
        }
        return false;
    }

    //region 图片压缩相关方法
    /**
     * 压缩图片--压缩成功后回自动上传
     */
    public void compressAndUpload() {
        // A positive compress size enables compression, whose result goes to onCompressed; zero or
        // negative uploads the original imagePath unchanged. BaseActivity::doNothing fills the
        // first callback slot with a no-op.
        if (cameraBuilder.getCompressSize() > 0) {
            ImageUtils.compressPicture(cameraBuilder, this, imagePath, BaseActivity::doNothing, this::onCompressed);
        } else {
            uploadImage(imagePath);
        }
    }

    public static void doNothing() {
    }


    /**
     * 上传图片
     *
     * @param imagePath 图片路径
     */
    public final void uploadImage(String imagePath) {
        // Three outcomes: with upload disabled the screen finishes at once with only the local
        // path; a custom upload task receives a one-element list and its result is returned as
        // reported, remote URL included; otherwise the default upload runs.
        if (cameraBuilder.isUploadEnabled()) {
            if (cameraBuilder.getCustomUploadTask() != null) { //自定义上传
                cameraBuilder.getCustomUploadTask().upload(Collections.singletonList(imagePath), new CustomUploadTaskCallback() {
                    @Override
                    public void onUploadResult(CustomUploadResult result) {
                        returnResult(BaseActivity.this, result.getLocalPath(), result.getImageKey(), result.getRemoteUrl());
                    }
                });
            } else { //默认上传
                // The lambda captures this imagePath so onUploadResult can offer a retry on the
                // same file, which may be the compressed output rather than the field.
                UploadUtils.uploadPhoto(null, null, imagePath, (imageKey, type) -> onUploadResult(imagePath, imageKey, type));
            }
        } else {
            finishWithResult(imagePath, null, null);
        }
    }
    //endregion

    //region camera exception dialog 相机异常提示弹框相关
    @Override
    public void onCameraException(Throwable throwable) {
        // The error counter is updated on the caller's thread, while the dialog handling is posted
        // to the main handler.
        recordCameraError(throwable);
        ThreadUtils.mainHandler.post(() -> handleCameraException(throwable));
    }

    /**
     * Keeps the title and returns a new instance; Java concatenation turns a null extraMessage
     * into the text null on the second line.
     */
    public final CameraErrorDisplayInfo withExtraMessage(CameraErrorDisplayInfo info, String extraMessage) {
        return new CameraErrorDisplayInfo(info.title, info.message + "\n" + extraMessage);
    }

    /**
     * Maps four access-exception reasons to a title and a tracking message; any other reason
     * returns null so toDisplayInfo falls back to the generic title. For example CAMERA_IN_USE
     * passes the first two checks, fails the third and returns the camera_in_use info.
     */
    public final CameraErrorDisplayInfo mapAccessException(CameraAccessException e) {
        int reason = e.getReason();
        if (reason != CameraAccessException.CAMERA_DISABLED) {
            if (reason != CameraAccessException.CAMERA_DISCONNECTED) {
                if (reason != CameraAccessException.CAMERA_IN_USE) {
                    if (reason != CameraAccessException.MAX_CAMERAS_IN_USE) {
                        return null;
                    }
                    return new CameraErrorDisplayInfo(getString(R.string.msg_camera_max_in_use_error),
                            "相机出现异常,退出重试 category=max_cameras_in_use userMessage=" + getString(R.string.msg_camera_max_in_use_error));
                }
                return new CameraErrorDisplayInfo(getString(R.string.msg_camera_in_use_error),
                        "相机出现异常,退出重试 category=camera_in_use userMessage=" + getString(R.string.msg_camera_in_use_error));
            }
            return new CameraErrorDisplayInfo(getString(R.string.msg_camera_service_unavailable_error),
                    "相机出现异常,退出重试 category=camera_service_unavailable userMessage=" + getString(R.string.msg_camera_service_unavailable_error));
        }
        return new CameraErrorDisplayInfo(getString(R.string.msg_camera_disabled_error),
                "相机出现异常,退出重试 category=camera_disabled userMessage=" + getString(R.string.msg_camera_disabled_error));
    }

    /**
     * The title is what the user sees in the dialog; the message is what handleCameraException
     * reports.
     */
    public static class CameraErrorDisplayInfo {
        public final String title;
        public final String message;

        public CameraErrorDisplayInfo(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Classification uses only the root cause, while rootMessage is taken from the outer
     * throwable. For example a RuntimeException wrapping a SecurityException yields the permission
     * title and category camera_permission_error, with rootMessage appended on a new line.
     */
    public final CameraErrorDisplayInfo toDisplayInfo(Throwable throwable) {
        String rootMessage = SafeUtils.getErrorMessage(throwable);
        String category = "unknown";
        String title = getString(R.string.msg_camera_usage_error);
        Throwable rootCause = getRootCause(throwable);
        if (rootCause instanceof SecurityException) {
            title = getString(R.string.msg_camera_permission_error);
            category = "camera_permission_error";
        } else if (rootCause instanceof CameraAccessException) {
            CameraAccessException e = (CameraAccessException) rootCause;
            CameraErrorDisplayInfo cameraErrorInfo = mapAccessException(e);
            // Null means an unmapped reason, which drops through to the generic title with
            // category unknown.
            if (cameraErrorInfo != null) {
                return withExtraMessage(cameraErrorInfo, rootMessage);
            }
        }
        return withExtraMessage(new CameraErrorDisplayInfo(title,
                "相机出现异常,退出重试 category=" + category + " userMessage=" + title), rootMessage);
    }

    /**
     * Follows getCause to the deepest throwable, stopping at a cause that points to itself; A
     * caused by B caused by C returns C, and null returns null.
     */
    public final Throwable getRootCause(Throwable throwable) {
        Throwable target = throwable;
        while (target != null && target.getCause() != null && target.getCause() != target) {
            target = target.getCause();
        }
        return target;
    }


    /**
     * 处理相机异常
     *
     * @param throwable 异常
     */
    public final void handleCameraException(Throwable throwable) {
        // A null throwable reports a fixed message, and any exception while building the display
        // info is caught, so either way the user still gets a dialog that finishes the activity.
        if (throwable != null) {
            try {
                CameraErrorDisplayInfo errorInfo = toDisplayInfo(throwable);
                NBCamera.reportError(TrackEvents.CAMERA_EXCEPTION_EXIT, errorInfo.message); //打点日志
                // Only the title is shown; confirming the dialog finishes the activity.
                showErrorDialog(errorInfo.title, this::finish);
            } catch (Exception e) {
                NBCamera.reportError(TrackEvents.CAMERA_EXCEPTION_EXIT, "相机出现异常,解析错误 " + e.getMessage());
                showGenericError(this::finish);
            }
        } else {
            NBCamera.reportError(TrackEvents.CAMERA_EXCEPTION_EXIT, "相机出现异常,退出重试 throwable is null");
            showGenericError(this::finish);
        }
    }
    //endregion

    //region show ui
    //隐藏loading
    public void hideLoading() {
        // dismissAllowingStateLoss avoids the state-loss exception when dismissing after the
        // instance state has been saved; the field is nulled so the next show creates a fresh
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }

    /**
     * 展示通用错误提示
     *
     * @param callBack callback
     */
    public void showGenericError(CallBack callBack) {
        showErrorDialog(getString(R.string.msg_camera_usage_error), callBack);
    }

    /**
     * 展示错误提示弹框
     *
     * @param errorMsg 需要展示的errorMsg
     * @param callBack callback
     */
    public void showErrorDialog(String errorMsg, CallBack callBack) {
        // Always posted, even from the main thread, so the dialog appears on a later loop pass.
        ThreadUtils.mainHandler.post(() -> showCameraErrorDialog(callBack, errorMsg));
    }

    public final void showCameraErrorDialog(CallBack callBack, String errorMsg) {
        // A finishing or destroyed activity gets no dialog, and the callback then never runs.
        hideLoading();
        if (!isFinishing() && !isDestroyed()) {
            NBAlertDialog alertDialog = new NBAlertDialog();
            alertDialog.setLeftVisible(false);
            alertDialog.setRightListener((v) -> onGotItClicked(alertDialog, callBack, v));
            alertDialog.setContent(errorMsg, false);
            alertDialog.setRightText(getString(R.string.got_it));
            alertDialog.show(getSupportFragmentManager(), "show_camera_error_dialog");
        }
    }

    /**
     * The dialog is dismissed before the callback, which here is usually finish.
     */
    public static void onGotItClicked(NBAlertDialog alertDialog, CallBack callBack, View v) {
        alertDialog.dismiss();
        callBack.invoke();
    }
    //图片压缩失败
    public final void showCompressFailedDialog() {
        hideLoading();
        if (!isFinishing() && !isDestroyed()) {
            NBAlertDialog alertDialog = new NBAlertDialog();
            // Left exits the screen; right dismisses and reruns compression.
            alertDialog.setLeftListener((v) -> onCompressFailedExit(alertDialog, v));
            alertDialog.setRightListener((v) -> onCompressRetryClicked(alertDialog, v));
            alertDialog.setContent(getString(R.string.dialog_current_photo_compress_failed), false);
            alertDialog.setRightText(getString(R.string.resubmit));
            alertDialog.show(getSupportFragmentManager(), "compress_dialog");
        }
    }

    public final void onCompressFailedExit(NBAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        finish();
    }

    public final void onCompressRetryClicked(NBAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        // Retry starts again from the imagePath field, not from any earlier compressed output.
        showLoading(getString(R.string.msg_compress));
        compressAndUpload();
    }

    //图片上传失败
    public final void showUploadFailedDialog(String imagePath) {
        hideLoading();
        if (!isFinishing() && !isDestroyed()) {
            NBAlertDialog alertDialog = new NBAlertDialog();
            alertDialog.setLeftListener((v) -> onUploadFailedExit(alertDialog, v));
            // Retry uploads the path handed to this method, keeping a compressed file from being
            // compressed again.
            alertDialog.setRightListener((v) -> onUploadRetryClicked(alertDialog, imagePath, v));
            alertDialog.setContent(getString(R.string.dialog_current_photo_submit_failed), false);
            alertDialog.setRightText(getString(R.string.resubmit));
            alertDialog.show(getSupportFragmentManager(), "upload_dialog");
        }
    }

    public final void onUploadFailedExit(NBAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        finish();
    }

    public final void onUploadRetryClicked(NBAlertDialog alertDialog, String imagePath, View v) {
        alertDialog.dismiss();
        showLoading(getString(R.string.msg_uploading));
        uploadImage(imagePath);
    }

    //文件不存在
    public final void showFileNotExistDialog() {
        hideLoading();
        if (!isFinishing() && !isDestroyed()) {
            NBAlertDialog alertDialog = new NBAlertDialog();
            alertDialog.setLeftListener((v) -> onFileNotExistExit(alertDialog, v));
            // Right button hands control to the subclass through retakePhoto.
            alertDialog.setRightListener((v) -> onRetakeClicked(alertDialog, v));
            alertDialog.setContent(getString(R.string.dialog_file_is_not_exist), false);
            alertDialog.setRightText(getString(R.string.re_take_photo));
            alertDialog.show(getSupportFragmentManager(), "file_is_not_exist_dialog");
        }

    }

    public final void onFileNotExistExit(NBAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        finish();
    }

    public final void onRetakeClicked(NBAlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        retakePhoto();
    }


    //拍照文件保存失败,确实没存成功
    public void postSaveFailedDialog(@Nullable CallBack reConfirmCallback, CallBack reTakePhotoCallback) {
        // Posted so worker-thread save code can raise the dialog; reConfirmCallback may be null.
        ThreadUtils.mainHandler.post(() -> showSaveFailedDialog(reConfirmCallback, reTakePhotoCallback));
    }

    public final void showSaveFailedDialog(CallBack reConfirmCallBack, CallBack reTakePhotoCallback) {
        hideLoading();
        if (!isFinishing() && !isDestroyed()) {
            NBAlertDialog alertDialog = new NBAlertDialog();
            // Left button invokes reConfirmCallBack; right button, labelled with the re_confirm
            // text, clears the camera cache and then invokes reTakePhotoCallback.
            alertDialog.setLeftListener(v -> onSaveFailedRetryClicked(alertDialog, reConfirmCallBack, v));
            alertDialog.setRightListener(v -> onSaveFailedDiscardClicked(alertDialog, reTakePhotoCallback, v));
            alertDialog.setContent(getString(R.string.dialog_current_photo_save_failed), false);
            alertDialog.setRightText(getString(R.string.re_confirm));
            alertDialog.show(getSupportFragmentManager(), "save_file_dialog");
        }
    }

    /**
     * Clears every cached camera file before invoking whatever callback it receives, skipping a
     * null one.
     */
    public static void onSaveFailedDiscardClicked(NBAlertDialog alertDialog, CallBack reConfirmCallBack, View v) {
        alertDialog.dismiss();
        FileUtil.clearCameraCache();
        if (reConfirmCallBack != null) {
            reConfirmCallBack.invoke();
        }
    }

    /**
     * Only dismisses and invokes the given callback if it is non-null; no files are cleared here.
     */
    public static void onSaveFailedRetryClicked(NBAlertDialog alertDialog, CallBack reTakePhotoCallback, View v) {
        alertDialog.dismiss();
        if (reTakePhotoCallback != null) {
            reTakePhotoCallback.invoke();
        }
    }
    //endregion

    //region 方法调用总入口
    public void showProcessingLoading() {
        // Upload-enabled flows show the uploading text, others the picture-handling text.
        String loadingTxt = getString(R.string.loading_picture_handle);
        if (cameraBuilder.isUploadEnabled()) {
            loadingTxt = getString(R.string.msg_uploading);
        }
        showLoading(loadingTxt);
    }

    public void logCameraEvent(String event) {
        // The class's simple name is joined to the current date string with no separator.
        NBCamera.reportEvent(event, getClass().getSimpleName() + DateFormatUtils.getCurrentDateString());
    }

    public void clearCameraFiles() {
        //清理所有相机缓存
        FileUtil.clearCameraCache();
    }
    //endregion

    public CameraBuilder<?> getCameraBuilder() {
        return cameraBuilder;
    }

    public void setCameraBuilder(CameraBuilder<?> builder) {
        cameraBuilder = builder;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @WorkerThread
    public void saveWatermarkImage(View waterMarkView, View waterMarkTextView, Bitmap bitmap, @NonNull OnSuccess onSuccess) throws SaveFileException {
        // The cast requires a WaterMarkCameraBuilder. NORMAL saves only the rendered watermark
        // view; ADVANCED draws the text view onto the photo bitmap. Any other mode writes nothing
        // and never calls onSuccess.
        WaterMarkCameraBuilder waterMarkCameraBuilder = (WaterMarkCameraBuilder) cameraBuilder;
        if (waterMarkCameraBuilder.getWatermarkMode() == GenWatermarkImageMode.NORMAL) { //水印截图
            Bitmap watermarkBitmap = CameraUtils.captureViewBitmap(waterMarkView); //只生成水印图片
            CameraUtils.saveBitmapAsJpeg(imagePath, watermarkBitmap);
            // Posted only after the JPEG is written, so onSuccess runs on the main thread with the
            // file on disk.
            ThreadUtils.mainHandler.post(onSuccess::onNext);
        } else if (waterMarkCameraBuilder.getWatermarkMode() == GenWatermarkImageMode.ADVANCED) { //合成水印
            Bitmap watermarkBitmap = CameraUtils.drawViewOntoBitmap(bitmap, waterMarkTextView);
            CameraUtils.saveBitmapAsJpeg(imagePath, watermarkBitmap);
            ThreadUtils.mainHandler.post(onSuccess::onNext);
        }
    }

    public final void onCompressed(String result) {
        // An empty or null result is how compression signals failure.
        if (TextUtils.isEmpty(result)) {
            showCompressFailedDialog();
        } else {
            uploadImage(result);
        }
    }

    public final void onUploadResult(String localImagePath, String imageKey, UploadType type) {
        // A missing file is checked first; otherwise an empty imageKey counts as failure whatever
        // the type, and a non-empty key finishes with a null remote URL.
        if (type == UploadType.FILE_IS_NOT_EXIST) {
            showFileNotExistDialog();
        } else {
            if (TextUtils.isEmpty(imageKey)) {
                showUploadFailedDialog(localImagePath);
            } else {
                finishWithResult(localImagePath, imageKey, null);
            }
        }
    }


    //回调
    public final void finishWithResult(String localPath, String imageKey, String url) {
        hideLoading();
        // Notifies the gallery scan, if enabled, before the result is set and the activity
        // finishes.
        CameraUtils.scanPhotoIfEnabled(this, new File(localPath)); //通知相册刷新
        Intent intent = new Intent();
        // Null remote URL or image key are stored as null extras, so the caller must allow for
        // either being absent.
        intent.putExtra("extra_camera_result_local_url", localPath);
        intent.putExtra("extra_camera_result_remote_url", url);
        intent.putExtra("extra_camera_result_image_key", imageKey);
        // Every path that reaches here reports RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressWarnings("SameParameterValue")
    public static void returnResult(BaseActivity activity, String localPath, String imageKey, String url) {
        // Static bridge used by the anonymous custom-upload callback to reach the enclosing
        // activity.
        activity.finishWithResult(localPath, imageKey, url);
    }


    public final void recordCameraError(Throwable e) {
        // Defaults to SYSTEM and is overridden by the concrete camera activity type.
        CameraType cameraType = CameraType.SYSTEM;
        if (this instanceof CameraTwoActivity) {
            cameraType = CameraType.CAMERA_TWO;
        }
        if (this instanceof CameraOneActivity) {
            cameraType = CameraType.CAMERA_ONE;
        }
        // The stored JSON counts consecutive errors for one camera type. For example stored
        // CAMERA_ONE count 2 becomes 3 after another CameraOneActivity error, but a
        // CameraTwoActivity error resets it to CAMERA_TWO with count 1; valueOf throws if the
        // stored type is not an enum name.
        String lastError = Storage.getLastError();
        //保存相机错误信息
        CameraErrorInfo errorInfo;
        if (TextUtils.isEmpty(lastError)) {
            errorInfo = new CameraErrorInfo();
            errorInfo.count = 1;
            errorInfo.type = cameraType.name();
            errorInfo.timeStamp = System.currentTimeMillis();
        } else {
            errorInfo = GsonUtils.gson.fromJson(lastError, CameraErrorInfo.class);
            if (cameraType == CameraType.valueOf(errorInfo.type)) {
                errorInfo.count++;
                errorInfo.timeStamp = System.currentTimeMillis();
            } else {//不等于了,就重置
                errorInfo.count = 1;
                errorInfo.timeStamp = System.currentTimeMillis();
                errorInfo.type = cameraType.name();
            }
        }
        Storage.saveError(errorInfo);
    }


}
