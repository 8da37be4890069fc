/*
 * Exposes photo capture, album picking, compression, watermarking and upload to JavaScript through
 * Hummer JsMethod bindings, and every answer goes back through a JSCallback. Most entry points
 * check camera or storage permission on the Activity held as context and request it when it is
 * missing. They then hand off to private helpers that start a camera or picker and turn the
 * returned file into a path string, "" or "cancel". Compression runs on one executor owned by the
 * instance, and its result is posted through MainHandler; gift URL and gift upload tasks each get
 * a short-lived executor. The static flag isOpenCamara is raised when a camera is opened and
 * lowered when its result or failure arrives.
 */
package com.didiglobal.express.driver.hummer.export;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.NormalCameraBuilder;
import com.didi.nb_camera.base.model.CameraConfig;
import com.didi.payment.base.router.ActivityLauncher;
import com.didiglobal.express.privacy.thread.MainHandler;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.ContinuousShootActivity;
import com.didiglobal.express.driver.ui.ShootCustomCameraActivity;
import com.didiglobal.express.driver.updownload.UpDownLoadCallback;
import com.didiglobal.express.driver.updownload.UpDownLoadImpl;
import com.didiglobal.express.driver.updownload.task.FetchGiftUrlTask;
import com.didiglobal.express.driver.updownload.task.UploadGiftImgTask;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.ImageUtils;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.NBCameraErrorAdapter;
import com.didiglobal.express.driver.utils.NBCameraInfoEventAdapter;
import com.didiglobal.express.driver.utils.TakePhotoBackgroundManager;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.WaterMarkerTool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One instance serves one Context, and the camera, album and custom-camera entry points act only
 * when that Context is an Activity.
 */
@Component("ExPhoto")
public class ExPhoto {

    private static final String TAG = "ExpressDriver_ExPhoto";
    /**
     * Static, so every ExPhoto instance shares it. gotoCamera and startMultiplePhotos set it true
     * before capture starts and set it back to false when their results arrive. Constructing a new
     * instance also resets it to false.
     */
    public static boolean isOpenCamara;
    /**
     * Cast to Activity by the interactive entry points, and also used as the Context for building
     * intents through ImageUtils and for the custom camera screens.
     */
    private Context mContext;
    /**
     * Single-thread executor used by compressPhoto, so compress jobs from one instance run one at
     * a time in the order they were submitted.
     */
    private ExecutorService mSingleThreadPool;

    //car type key
    public static String CAR_TYPE = "car_type";
    //Water mark key
    public static String WATER_MARK = "water_mark";
    //Upload status codes
    public static int BSUpload_Invalid_Params = -1;
    /**
     * uploadPhoto passes the literals 1 and 0 to its callback, which match BSUploadSuccess and
     * BSUploadFailure.
     */
    public static int BSUploadSuccess = 1;
    public static int BSUploadWait = 2;
    public static int BSUploadMaking = 3;
    public static int BSUpload_Get_Gift_URL = 4;
    public static int BSUpload_Get_Gift_URL_Fail = 5;
    public static int BSUploadFailure = 0;
    // 指定拍摄的标题、要求、图集数量
    public static String PHOTO_POSITION = "photo_position";
    /**
     * Extra keys for the custom camera intents. gotoContinuousShoot sends PHOTO_LIMIT with an
     * empty PHOTO_TITLE and PHOTO_DESC, and gotoContinueTakePhoto sends PHOTO_POSITION.
     */
    public static String PHOTO_TITLE = "photo_title";
    public static String PHOTO_DESC = "photo_desc";
    public static String PHOTO_LIMIT = "photo_limit";

    /**
     * Runs the multi-shot capture started by photoAcquisition, with one manager per instance.
     */
    private TakePhotoBackgroundManager mTakePhotoManager;

    /**
     * Creates this instance's executor and photo manager and clears the shared isOpenCamara flag,
     * so a flag left true by an earlier instance is reset.
     */
    public ExPhoto(Context context) {
        super();
        mContext = context;
        mSingleThreadPool = Executors.newSingleThreadExecutor();
        mTakePhotoManager = new TakePhotoBackgroundManager();
        isOpenCamara = false;
    }

    /**
     * 生成缩略图的路径
     */
    private String generateThumbnailPath(String bigImgPath) {
        // Returns "" for null or empty input, for a path whose file name is empty or has no dot,
        // and when any exception is thrown while building the path (that exception is logged).
        if (TextUtils.isEmpty(bigImgPath)) {
            return "";
        }
        // The last slash marks where the file name starts. With no slash, the name stays empty and
        // "" is returned.
        int firstIndex = bigImgPath.lastIndexOf("/");
        String fileName = "";

        try {
            if (firstIndex != -1) {
                fileName = bigImgPath.substring(firstIndex + 1);
            } else {
                fileName = "";
            }
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            // The dot is searched only in the file name, so a dot in a directory name does not
            // count. For example, /img.v2/photo yields "".
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                // For /sdcard/DCIM/a.b.jpg the file name is a.b.jpg and the last dot sits before
                // jpg, so tmpStr becomes a.b_thumb.jpg. It is placed in the app's external
                // Pictures directory, not beside the original.
                String tmpStr = fileName.substring(0, index) + "_thumb"
                        + fileName.substring(index, fileName.length());

                // 生成缩略图放到外部图片目录
                return DriverApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + tmpStr;
            } else {
                return "";
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * 生成中图的路径
     */
    private String generateMiddlePhotoPath(String bigImgPath) {
        if (TextUtils.isEmpty(bigImgPath)) {
            return "";
        }
        int index = bigImgPath.lastIndexOf(".");
        if (index != -1) {
            return bigImgPath.substring(0, index)
                    + "_middle"
                    + bigImgPath.substring(index, bigImgPath.length());
        } else {
            return "";
        }
    }

    /**
     * Reads the op_use_nb_camera toggle. A null toggle yields false; otherwise the result of its
     * a() decides. gotoCamera checks this on every call, so the camera path chosen can differ from
     * one call to the next.
     */
    public static boolean useNBCamera() {
        IToggle toggle = Apollo.n("op_use_nb_camera");
        return toggle != null && toggle.a();
    }

    /**
     * 打开相机拍照
     */
    private void gotoCamera(final JSCallback callback, final Activity activity) {
        // Raised before either camera path starts. Each result handler lowers it again, even when
        // no callback was given.
        isOpenCamara = true;
        if (useNBCamera()) {
            // On API 33 and above, the static field "permissions" of NBCamera is overwritten with the camera
            // and fine-location permissions. Any reflection failure is only logged, and the camera
            // still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    Class<?> cameraClass = Class.forName(NBCamera.class.getName());
                    Field fc = cameraClass.getDeclaredField("permissions");
                    fc.setAccessible(true);
                    fc.set(null, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION});
                } catch (Throwable e) {
                    LogService.getInstance().warnWithTag(TAG, Log.getStackTraceString(e));
                }
            }
            // NBCamera is initialised on every call, just before the builder is created. The uid
            // lambda reads PrivacyService only when it is invoked, not at init time.
            NBCamera.init(DriverApplication.getInstance(), CameraConfig.builder()
                    .setUidProvider(() -> String.valueOf(PrivacyService.getInstance().getLongUid()))
                    .setEnabled(false).build());
            NormalCameraBuilder normalCameraBuilder = NormalCameraBuilder.create()
                    .setResultListener(result -> {
                        // Maps the result: a missing file gives "", an empty file gives "cancel",
                        // and anything else gives the absolute path. The flag is cleared before
                        // the callback null check, so it resets even without a callback.
                        String localUrl = result.getLocalUrl();
                        LogService.getInstance().infoWithTag(TAG, "" + "takePhoto localUrl: " + localUrl);
                        isOpenCamara = false;
                        if (callback == null) {
                            return;
                        }
                        File targetFile = new File(localUrl);
                        if (!targetFile.exists()) {
                            LogService.getInstance().errorWithTag(TAG, "takePhoto targetFile is not exists path:" + targetFile.getAbsolutePath());
                            callback.call("");
                            return;
                        }
                        //有可能用户进入相机，然后点击返回按钮,则用外层的callback返回cancel
                        long fileLength = targetFile.length();
                        if (fileLength <= 0) {
                            LogService.getInstance().errorWithTag(TAG, "takePhoto targetFile.length " + fileLength + " path:" + targetFile.getAbsolutePath());
                            callback.call("cancel");
                            return;
                        }
                        callback.call(targetFile.getAbsolutePath());
                    }).setInfoListener(new NBCameraInfoEventAdapter("ExPhoto")).setErrorListener(new NBCameraErrorAdapter("ExPhoto"));
            normalCameraBuilder.setEnabled(false);
            // The camera is created and opened on the given activity, and its outcome reaches JS
            // only through the result listener set above.
            normalCameraBuilder.createCamera().openCamera(activity);
        } else {
            //创建拍摄的文件
            final File targetFile = ImageUtils.createImageFile(activity);
            // The target file is created before the intent so the camera app writes into it. The
            // outcome is judged from that file's existence and length, not from resultCode, which
            // is only logged. If no intent can be built, the callback gets "".
            Intent intent = ImageUtils.getPhotoIntent(mContext, targetFile);
            if (intent == null) {
                if (callback != null) {
                    callback.call("");
                }
                return;
            }
            // The intent and a callback are handed to ActivityLauncher. The a(resultCode, data)
            // override below ignores data and works only from targetFile.
            ActivityLauncher.e(activity).h(intent, new ActivityLauncher.Callback() {
                @Override
                public void a(int resultCode, Intent data) {
                    LogService.getInstance().infoWithTag(TAG, "" + "takePhoto resultCode:" + resultCode);
                    isOpenCamara = false;
                    if (callback == null) {
                        return;
                    }
                    // Covers createImageFile having returned null while an intent was still built;
                    // JS then receives "".
                    if (targetFile == null) {
                        LogService.getInstance().errorWithTag(TAG, "takePhoto targetFile == null");
                        callback.call("");
                        return;
                    }
                    if (!targetFile.exists()) {
                        LogService.getInstance().errorWithTag(TAG, "takePhoto targetFile is not exists path:" + targetFile.getAbsolutePath());
                        callback.call("");
                        return;
                    }
                    //有可能用户进入相机，然后点击返回按钮,则用外层的callback返回cancel
                    long fileLength = targetFile.length();
                    if (fileLength <= 0) {
                        LogService.getInstance().errorWithTag(TAG, "takePhoto targetFile.length " + fileLength + " path:" + targetFile.getAbsolutePath());
                        callback.call("cancel");
                        return;
                    }
                    callback.call(targetFile.getAbsolutePath());
                }
            });
        }
    }

    /**
     * 从相册选择
     */
    private void gotoPhoto(final JSCallback callback, final Activity activity) {
        // If no pick intent can be created, the method returns without calling the callback.
        Intent photoPickerIntent = ImageUtils.createPickIntent(mContext);
        if (photoPickerIntent == null) {
            return;
        }
        ActivityLauncher.e(activity).h(photoPickerIntent, new ActivityLauncher.Callback() {
            @Override
            public void a(int resultCode, Intent data) {
                // Any exception during the lookup is caught and reported to JS as "cancel". This
                // includes a null data intent or a null cursor being dereferenced.
                try {
                    Uri uri = data.getData();
                    // The picked content Uri is resolved through the MediaStore DATA column, and
                    // the first row's value becomes the path passed to the callback.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = activity.getContentResolver().query(uri, filePathColumn,
                            null, null, null);
                    String originalFilePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        originalFilePath = cursor.getString(columnIndex); // 本地相册路径
                        LogService.getInstance().errorWithTag(TAG, "gotoPhoto originalFilePath:" + originalFilePath);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (callback != null) {
                        callback.call(originalFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogService.getInstance().errorWithTag(TAG, "gotoPhoto Exception:" + CommonUtil.getTraceInfo(e));
                    if (callback != null) {
                        callback.call("cancel");
                    }
                }
            }
        });
    }

    /**
     * Starts ShootCustomCameraActivity with the car type, the watermark and, when non-empty, the
     * position list. The result's "callback" string extra is forwarded to JS unchanged, and
     * nothing is sent when the result carries no data intent.
     */
    private void gotoContinueTakePhoto(final Activity activity, String waterMark, String carType, ArrayList<String> position, final JSCallback callback) {
        // NBCamera is initialised here with the same config as in gotoCamera, before the custom
        // camera screen starts.
        NBCamera.init(DriverApplication.getInstance(), CameraConfig.builder()
                .setUidProvider(() -> String.valueOf(PrivacyService.getInstance().getLongUid()))
                .setEnabled(false).build());
        Intent intent = new Intent(mContext, ShootCustomCameraActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!ListUtil.isEmpty(position)) {
            intent.putStringArrayListExtra(PHOTO_POSITION, position);
        }
        intent.putExtra(CAR_TYPE, carType);
        intent.putExtra(WATER_MARK, waterMark);
        ActivityLauncher.e(activity).h(intent, new ActivityLauncher.Callback() {
            @Override
            public void a(int resultCode, Intent data) {
                if (data != null) {
                    String callbackStr = data.getStringExtra("callback");
                    callback.call(callbackStr);
                }
            }
        });
    }

    /**
     * Starts ContinuousShootActivity with number as PHOTO_LIMIT and an empty title and
     * description. The "filePaths" extra of the result is forwarded as is, and nothing is sent
     * without a result data intent.
     */
    private void gotoContinuousShoot(final Activity activity, int number, final JSCallback callback) {
        NBCamera.init(DriverApplication.getInstance(), CameraConfig.builder()
                .setUidProvider(() -> String.valueOf(PrivacyService.getInstance().getLongUid()))
                .setEnabled(false).build());
        Intent intent = new Intent(mContext, ContinuousShootActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(PHOTO_LIMIT,number);
        intent.putExtra(PHOTO_TITLE,"");
        intent.putExtra(PHOTO_DESC,"");
        ActivityLauncher.e(activity).h(intent, new ActivityLauncher.Callback() {
            @Override
            public void a(int resultCode, Intent data) {
                if (data != null) {
                    String callbackStr = data.getStringExtra("filePaths");
                    callback.call(callbackStr);
                }
            }
        });
    }

    /**
     * 根据路径生成缩略图
     *
     * @param originalFilePath 原图的JPEG路径
     * @param height           缩略图的高度
     * @param picQuality       图片的清晰度
     * @param waterMark        水印，传空表示不添加水印
     */
    @JsMethod("compressPhoto")
    public void compressPhoto(final String originalFilePath, final int height, final int picQuality,
                              final String waterMark, final JSCallback jsCallback) {
        // Compression and watermarking run on the instance's single background thread, so
        // overlapping calls are handled one after another. Only the final path is posted back
        // through MainHandler.
        mSingleThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                // For example, /sdcard/DCIM/a.jpg is compressed into a_thumb.jpg under the
                // external Pictures directory, using the requested height and quality. If the
                // thumbnail path cannot be built, ImageUtils receives "" as its target.
                String thumbnailPath = ImageUtils.createCompressedImage(originalFilePath, generateThumbnailPath(originalFilePath), height, picQuality);
                String waterMarkFilePath = null;
                // An empty waterMark skips watermarking and leaves waterMarkFilePath null.
                if (!TextUtils.isEmpty(waterMark)) {
                    waterMarkFilePath = WaterMarkerTool.addWatermark(thumbnailPath, waterMark);
                }
                final String waterMarkPathFinal = waterMarkFilePath;
                new MainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (jsCallback == null) {
                            return;
                        }
                        // The watermarked path wins when present. If watermarking was skipped or
                        // returned an empty path, the plain thumbnail path is sent instead.
                        if (!TextUtils.isEmpty(waterMarkPathFinal)) {
                            jsCallback.call(waterMarkPathFinal);
                        } else {
                            jsCallback.call(thumbnailPath);
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加水印
     *
     * @param originalFilePath 原始路径
     * @param waterMark        水印
     * @param jsCallback       回调
     */
    @JsMethod("addMarker")
    public void addMarker(final String originalFilePath, final String waterMark, final JSCallback jsCallback) {
        // Runs synchronously on the calling thread. An empty waterMark hands back the original
        // path unchanged; otherwise JS gets whatever path WaterMarkerTool returns.
        if (TextUtils.isEmpty(waterMark)) {
            jsCallback.call(originalFilePath);
        } else {
            String compressedPath = WaterMarkerTool.addWatermark(originalFilePath, waterMark);
            jsCallback.call(compressedPath);
        }
    }

    /**
     * 图片上传接口
     */
    @JsMethod("uploadPhoto")
    public void uploadPhoto(final List<String> paths, final JSCallback callback) {
        // A null list is only logged here and is still handed to uploadFiles.
        if (paths != null) {
            LogService.getInstance().infoWithTag(TAG, "uploadPhoto , paths size = " + paths.size());
        } else {
            LogService.getInstance().errorWithTag(TAG, "uploadPhoto , paths is null");
        }
        // Each onSuccess and onFailure report is reposted through MainHandler and sent as (path,
        // url, status), with status 1 for success and 0 for failure. Progress reports are ignored.
        new UpDownLoadImpl().uploadFiles(paths, new UpDownLoadCallback() {
            @Override
            public void onSuccess(String url, String path) {
                final String finalPath = path;
                final String finalUrl = url;
                new MainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogService.getInstance().infoWithTag(TAG, "uploadPhoto success , path = " + finalPath + " url = " + finalUrl);
                        if (callback != null) {
                            callback.call(finalPath, finalUrl, 1);
                        }
                    }
                });
            }

            @Override
            public void onProgress(String url, String path, int progress) {

            }

            @Override
            public void onFailure(String url, String path) {
                final String finalPath = path;
                final String finalUrl = url;
                new MainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogService.getInstance().infoWithTag(TAG, "uploadPhoto failure , path = " + finalPath + " url = " + finalUrl);
                        if (callback != null) {
                            callback.call(finalPath, finalUrl, 0);
                        }
                    }
                });
            }
        });
    }

    @JsMethod("requestGiftFileURL")
    public void requestGiftFileURL(String giftChannel, String filePath, boolean publicRead, JSCallback jsCallback) {
        // Each call gets a fresh single-thread executor. Calling shutdown right after submit still
        // lets the queued FetchGiftUrlTask run, after which the thread ends, so separate calls do
        // not queue behind each other. The task receives jsCallback directly.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new FetchGiftUrlTask(giftChannel, filePath, publicRead, jsCallback));
        executor.shutdown();
    }

    @JsMethod("uploadFileToGift")
    public void uploadFileToGift(String filePath, String giftURL, boolean publicRead, JSCallback jsCallback) {
        // Uses the same pattern as requestGiftFileURL: UploadGiftImgTask runs on its own
        // short-lived thread, with the callback passed in.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new UploadGiftImgTask(filePath, giftURL, publicRead, jsCallback));
        executor.shutdown();
    }

    @JsMethod("deleteFileWithPath")
    public static void deleteFileWithPath(String filePath) {
    }

    @JsMethod("takePhoto")
    public void takePhoto(final JSCallback jsCallback) {
        // When the context is not an Activity, nothing happens and JS gets no answer.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (ImageUtils.checkCameraPermission(activity)) {
                gotoCamera(jsCallback, activity);
            } else {
                // Only CAMERA is requested, so the grant check below compares against a length of
                // 1.
                final String[] permissions = new String[]{Manifest.permission.CAMERA};
                ImageUtils.requestCameraPermission(activity, permissions, new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        // The camera opens only when every requested permission comes back
                        // granted. A partial grant opens nothing and sends no answer.
                        if (perms.size() == permissions.length) {
                            gotoCamera(jsCallback, activity);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        // On denial the user sees a toast and JS receives "cancel", the same
                        // string used when the camera leaves an empty file.
                        ToastUtils.show(activity, activity.getString(R.string.image_capture_failure));
                        if (jsCallback != null) {
                            jsCallback.call("cancel");
                        }
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    }
                });
            }
        }
    }

    @JsMethod("selectAlbum")
    public void selectAlbum(final JSCallback jsCallback) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // The storage permission list comes from FileUtil.getMediaPermissions, and the picker
            // opens only when all of those permissions are granted.
            if (ImageUtils.checkStoragePermission(activity)) {
                gotoPhoto(jsCallback, activity);
            } else {
                final String[] permissions = FileUtil.getMediaPermissions();
                ImageUtils.requestStoragePermission(activity, permissions, new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        if (perms.size() == permissions.length) {
                            gotoPhoto(jsCallback, activity);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        // Denial shows a toast but leaves jsCallback uncalled.
                        ToastUtils.show(activity, activity.getString(R.string.image_takepicture_failure));
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    }
                });

            }
        }
    }

    @JsMethod("openWatermarkCamera")
    public void openWatermarkCamera(String watermark, JSCallback jsCallback) {
        if (mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            // The result listener posts through MainHandler before calling JS with the result's
            // local URL.
            ImageUtils.showWatermarkCamera(activity, watermark, result -> new MainHandler().post(() -> {
                if (jsCallback != null) {
                    jsCallback.call(result.getLocalUrl());
                }
            }));
        }
    }

    @JsMethod("openCarTypeCamera")
    public void openCarTypeCamera(String water, String carType, ArrayList<String> position, JSCallback callback) {
        if (mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            // Needs camera permission only. When it is granted, the car type camera opens with the
            // same arguments; denial shows a toast without answering JS.
            if (ImageUtils.checkCameraPermission(activity)) {
                gotoContinueTakePhoto(activity, water, carType, position, callback);
            } else {
                final String[] permissions = new String[]{Manifest.permission.CAMERA};
                ImageUtils.requestCameraPermission(activity, permissions, new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        if (perms.size() == permissions.length) {
                            gotoContinueTakePhoto(activity, water, carType, position, callback);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        ToastUtils.show(activity, activity.getString(R.string.image_capture_failure));
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    }
                });
            }
        }
    }

    @JsMethod("openContinuousCamera")
    public void openContinuousCamera( int number,JSCallback jsCallback) {
        if (mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            // Camera permission comes first, then storage. Each missing permission is requested in
            // turn, and requestStoragePermission resumes the flow once storage is granted.
            if (ImageUtils.checkCameraPermission(activity)) {
                if (ImageUtils.checkStoragePermission(activity)) {
                    gotoContinuousShoot(activity, number,jsCallback);
                } else {
                    requestStoragePermission(activity, number,jsCallback);
                }
            } else {
                final String[] permissions = new String[]{Manifest.permission.CAMERA};
                ImageUtils.requestCameraPermission(activity, permissions, new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        if (perms.size() == permissions.length) {
                            // Storage is checked again after the camera grant; if it is still
                            // missing, the second request chain starts.
                            if (ImageUtils.checkStoragePermission(activity)) {
                                gotoContinuousShoot(activity, number,jsCallback);
                            } else {
                                requestStoragePermission(activity, number,jsCallback);
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        ToastUtils.show(activity, activity.getString(R.string.image_capture_failure));
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    }
                });
            }
        }
    }




    /**
     * Second stage of openContinuousCamera: requests the media permissions from FileUtil and opens
     * continuous shooting only when all of them come back granted. Denial shows the capture
     * failure toast.
     */
    private void requestStoragePermission(Activity activity,int number,JSCallback callback) {
        final String[] permissions = FileUtil.getMediaPermissions();
        ImageUtils.requestStoragePermission(activity, permissions, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                if (perms.size() == permissions.length) {
                    gotoContinuousShoot(activity, number, callback);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                ToastUtils.show(activity, activity.getString(R.string.image_capture_failure));
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            }
        });
    }

    /**
     * 连拍接口
     *
     * @param imageCount 需要拍摄的图片数量
     * @param jsCallback JS回调
     */
    @JsMethod("photoAcquisition")
    public void photoAcquisition(int imageCount, final JSCallback jsCallback) {
        // Without camera permission this returns at once: it neither requests permission nor
        // answers JS.
        if (!ImageUtils.hasCameraPermission()) {
            return;
        }
        startMultiplePhotos(imageCount, jsCallback);
    }

    /**
     * 启动多张照片连续拍摄
     *
     * @param imageCount 拍摄图片数量
     * @param jsCallback JS回调
     */
    private void startMultiplePhotos(int imageCount, final JSCallback jsCallback) {
        // The flag is raised before capture and lowered in both the completion and the failure
        // callbacks.
        isOpenCamara = true;
        mTakePhotoManager.takeMultiplePhotos(imageCount, new TakePhotoBackgroundManager.TakePhotoCallback() {
            @Override
            public void onPhotoSaved(String filePath, int index, int totalCount) {
                LogService.getInstance().infoWithTag(TAG, "Photo " + index 
                    + "/" + totalCount + " captured: " + filePath);
            }

            @Override
            public void onAllPhotosCompleted(List<String> filePaths) {
                isOpenCamara = false;
                LogService.getInstance().infoWithTag(TAG, "All " + filePaths.size() + " photos completed");
                if (jsCallback != null) {
                    // All paths are sent as one JSON array string, for example
                    // ["/x/1.jpg","/x/2.jpg"] when imageCount is 2.
                    jsCallback.call(JSON.toJSONString(filePaths));
                }
            }

            @Override
            public void onFailure(String error, List<String> completedFiles) {
                isOpenCamara = false;
                LogService.getInstance().errorWithTag(TAG, "Multiple photos capture failed: " 
                    + error + ", completed: " + completedFiles.size() + " photos");
                if (jsCallback != null) {
                    // A partial result still counts. If 2 of 3 photos were saved before the
                    // failure, JS gets a JSON array of those 2 paths; with none saved it gets
                    // "cancel".
                    if (!completedFiles.isEmpty()) {
                        jsCallback.call(JSON.toJSONString(completedFiles));
                    } else {
                        jsCallback.call("cancel");
                    }
                }
            }
        });
    }
}
