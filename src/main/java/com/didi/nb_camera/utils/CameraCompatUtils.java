/*
 * Chooses camera sizes for the old Camera API (lists of Camera.Size) and for Camera2 (arrays of
 * Size), works out the wanted size from the real display metrics, and checks what the device's
 * cameras offer. Most pickers keep the exact 4:3 sizes that cover the target and take the smallest
 * one. On devices matched by CameraDeviceCompatUtil they take the second smallest instead. If none
 * qualifies, they take the size whose ratio is nearest 4:3. Portrait full-screen mode instead
 * looks for the ratio nearest the target. Several methods compare the target with width and height
 * swapped, so argument order matters.
 */
package com.didi.nb_camera.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.model.DesireSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraCompatUtils {
    /**
     * 在不小于目标宽高的尺寸中查找比例最接近的尺寸，找不到则返回null
     *
     * @param supportedSizes
     * @param minWidth
     * @param minHeight
     * @return
     */
    public static @NonNull
    Camera.Size findClosestCameraSize(List<Camera.Size> supportedSizes, int minWidth, int minHeight) {
        Camera.Size mSize = null;
        // The target is swapped into landscape order: minWidth 1080 and minHeight 2340 give a
        // 2340x1080 target with a ratio of about 2.167.
        int targetWidth = minHeight;
        int targetHeight = minWidth;

        double targetRatio = (double) targetWidth / targetHeight;
        new StringBuilder().append("targetRatio=").append(targetRatio);

        double minDiff = Double.MAX_VALUE; // 存储最接近比例的差值

        for (Camera.Size size : supportedSizes) {
            double ratio = (double) size.width / size.height;
            double diff = Math.abs(ratio - targetRatio);

            // A size must cover the target in both dimensions; among those, the smallest ratio
            // difference wins, and on a tie the earlier size stays because the test is strict.
            if (size.width >= targetWidth && size.height >= targetHeight && diff < minDiff) {
                mSize = size;
                minDiff = diff;
            }

            new StringBuilder().append("size：").append(size.width).append("__").append(size.height).append("currentRatio=").append(ratio);
        }

        if (mSize != null) {
            new StringBuilder().append("最接近的尺寸：").append(mSize.width).append("__").append(mSize.height);
            return mSize;
        }

        // Reached when no size covers the target, so callers can receive null.
        return null;
    }


    public static @NonNull
    Size findPortraitFullScreenSize(Size[] supportedSizes, int targetWidth, int targetHeight, List<Size> sizeList) {
        Size mSize = null;
        // Both ratios are in landscape order: a 1080x2340 target gives 2340/1080, about 2.167,
        // which is compared with each size's width/height.
        double targetRatio = (double) targetHeight / targetWidth;
        double minDiff = Double.MAX_VALUE; // 存储最接近比例的差值

        for (Size size : supportedSizes) {
            double ratio = (double) size.getWidth() / size.getHeight();
            double diff = Math.abs(ratio - targetRatio);

            if (size.getWidth() >= targetHeight && size.getHeight() >= targetWidth && diff < minDiff) {
                mSize = size;
                minDiff = diff;
            }
        }

        if (mSize != null) {
            NBCamera.reportEvent("getPortraitFullScreenSize", "最接近的尺寸：" + mSize.getWidth() + "__" + mSize.getHeight());
            return mSize;
        }
        // If nothing covers the target, the target itself is returned in landscape order, and it
        // may not be one of the listed sizes.
        return new Size(targetHeight, targetWidth);
    }


    public static DesireSize getDesireSize(boolean isPortraitFullScreen) {
        Context context = SystemUtils.getContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        // Full-screen keeps the real display size, including system bars, because getRealMetrics
        // is used.
        if (isPortraitFullScreen) {
            return new DesireSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            int width, height;//按照4:3比例生成
            // The shorter side becomes the width and the height is 4/3 of it, truncated: 1080x2340
            // and 2340x1080 both give 1080x1440.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                width = displayMetrics.heightPixels;
                height = (int) (width * (4.0 / 3.0));
            } else {
                width = displayMetrics.widthPixels;
                height = (int) (width * (4.0 / 3.0));
            }
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_DESIRE_SIZE, "width:" + width + " height:" + height);
            return new DesireSize(width, height);
        }
    }

    public static DesireSize getDesireSizeFromHeight(boolean isPortraitFullScreen) {
        Context context = SystemUtils.getContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);

        int width, height;//按照4:3比例生成
        // The width is 4/3 of the full display height: a height of 1080 gives 1440, and a portrait
        // height of 2340 gives 3120.
        height = displayMetrics.heightPixels;
        width = (int) (height * (4.0 / 3.0));

        NBCamera.reportEvent(TrackEvents.NB_CAMERA_DESIRE_SIZE, "width:" + width + " height:" + height);
        return new DesireSize(width, height);
    }

    /**
     * 选取预览界面的宽高
     *
     * @param supportedSizes
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Camera.Size findPreviewSize(List<Camera.Size> supportedSizes, int targetWidth, int targetHeight) {
        new StringBuilder().append("target=").append(targetWidth).append("--").append(targetHeight);
        Camera.Size mSize = null;
        for (Camera.Size size : supportedSizes) {
            new StringBuilder().append("preview-size=").append(size.width).append("--").append(size.height);
            // Exact 4:3 test in integers: 1440x1080 passes because 4320 equals 4320, while
            // 1920x1080 does not.
            if (size.width * 3 == size.height * 4) {
                if (size.width >= targetWidth && size.height >= targetHeight) {
                    // Among the 4:3 sizes that cover the target, the narrowest is kept; since they
                    // share one ratio, it is also the smallest.
                    if (mSize == null || size.width < mSize.width) {
                        new StringBuilder().append("preview-size-end=").append(size.toString());
                        mSize = size;
                    }
                }
            }
        }
        //如果没有，则选择最接近的
        if (mSize == null) {
            // The fallback ignores the target and takes the ratio nearest 4:3, keeping the first
            // size on a tie; an empty list leaves null.
            float finalRatio = Float.MAX_VALUE;
            for (Camera.Size size : supportedSizes) {
                float ratio = (float) size.width / size.height;
                float d = Math.abs(ratio - 4.0f / 3);
                if (d < finalRatio) {
                    finalRatio = d;
                    mSize = size;
                }
            }
        }
        //配合NB_CAMERA_DESIRE_SIZE一起分析裁剪
        if (mSize != null) {
            String previewSize = "preview_size=" + mSize.width + "--" + mSize.height;
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_PREVIEW_SIZE, previewSize);
        }
        return mSize;
    }

    public static Size choosePreviewSize(Size[] supportedSizes, int targetHeight, int targetWidth, boolean isPortraitFullScreen) {
        // With no size array, the target itself is returned with width targetHeight and height
        // targetWidth.
        if (supportedSizes == null) {
            NBCamera.reportEvent("nb_camera_use_default_size", "width:" + targetHeight + ",height:" + targetWidth);
            return new Size(targetHeight, targetWidth);
        }

        // 预置列表用于存储所有比例相同的可选尺寸
        List<Size> choiceList = new ArrayList<>();

        // 遍历支持的尺寸，找到比例相同（4:3）的尺寸加入列表
        for (Size size : supportedSizes) {
            // targetHeight is checked against width and targetWidth against height. Targets (1440,
            // 1080) accept 1440x1080 and 1920x1440 but reject 1280x960.
            if (size.getWidth() * 3 == size.getHeight() * 4 &&
                    size.getWidth() >= targetHeight &&
                    size.getHeight() >= targetWidth) {
                choiceList.add(size);
            }
        }

        // Sorting by width alone orders the list by size, because every entry is exactly 4:3.
        Collections.sort(choiceList, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                // 由于它们的宽高比例相同，我们只需简单地比较宽度即可。
                return Integer.compare(lhs.getWidth(), rhs.getWidth());
            }
        });

        Size mSize = null;

        if (choiceList.size() > 0) {
            // 默认情况下选择列表中尺寸最前的（最小的），华为/荣耀设备优选第二小的尺寸
            mSize = choiceList.get(0);
            // For candidates 1440x1080, 1600x1200 and 1920x1440, the result is 1440x1080, or
            // 1600x1200 on devices the brand check matches. With a single candidate the brand
            // check is skipped.
            if (choiceList.size() > 1 && CameraDeviceCompatUtil.isHuaweiDevice()) {
                mSize = choiceList.get(1);
            }
        }

        // 如果没有，则选择最接近的尺寸
        if (mSize == null) {
            // Same nearest-to-4:3 fallback as the Camera.Size pickers, with no size requirement.
            float finalRatio = Float.MAX_VALUE;
            for (Size size : supportedSizes) {
                float ratio = (float) size.getWidth() / size.getHeight();
                float d = Math.abs(ratio - 4.0f / 3);
                if (d < finalRatio) {
                    finalRatio = d;
                    mSize = size;
                }
            }
        }

        if (mSize != null) {
            String previewSize = "preview_size=" + mSize.getWidth() + "--" + mSize.getHeight() + "  brand:" + SystemUtils.getBrand() + "  model:" + SystemUtils.getModel();
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_PREVIEW_SIZE, previewSize);
        }
        return mSize;
    }


    public static Camera.Size findCameraPreviewSize(List<Camera.Size> supportedSizes, int targetWidth, int targetHeight, boolean isPortraitFullScreen) {
        new StringBuilder().append("target=").append(targetWidth).append("--").append(targetHeight);
        Camera.Size mSize = null;

        // Portrait full-screen skips the 4:3 search, so the result is null when no size covers the
        // target.
        if (isPortraitFullScreen) {
            return findClosestCameraSize(supportedSizes, targetWidth, targetHeight);
        }

        for (Camera.Size size : supportedSizes) {
            new StringBuilder().append("preview-size=").append(size.width).append("--").append(size.height);
            if (size.width * 3 == size.height * 4) {
                // Unlike findPreviewSize, the target is compared swapped: targetHeight against
                // width and targetWidth against height.
                if (size.width >= targetHeight && size.height >= targetWidth) {
                    if (mSize == null || size.width < mSize.width) {
                        new StringBuilder().append("preview-size-end=").append(size.toString());
                        mSize = size;
                    }
                }
            }
        }

        //如果没有，则选择最接近的
        if (mSize == null) {
            float finalRatio = Float.MAX_VALUE;
            for (Camera.Size size : supportedSizes) {
                float ratio = (float) size.width / size.height;
                float d = Math.abs(ratio - 4.0f / 3);
                if (d < finalRatio) {
                    finalRatio = d;
                    mSize = size;
                }
            }
        }
        //配合NB_CAMERA_DESIRE_SIZE一起分析裁剪
        if (mSize != null) {
            String previewSize = "preview_size=" + mSize.width + "--" + mSize.height;
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_PREVIEW_SIZE, previewSize);
        }
        return mSize;
    }

    public static Size choosePortraitPreviewSize(Size[] supportedSizes, int targetHeight, int targetWidth, boolean isPortraitFullScreen) {
        if (supportedSizes == null) {
            NBCamera.reportEvent("nb_camera_use_default_size", "width:" + targetHeight + ",height:" + targetWidth);
            return new Size(targetHeight, targetWidth);
        }

        // 预置列表用于存储所有比例相同的可选尺寸
        List<Size> choiceList = new ArrayList<>();

        if (isPortraitFullScreen) {
            // The targets are passed in this method's order, so findPortraitFullScreenSize
            // receives targetHeight as its targetWidth.
            return findPortraitFullScreenSize(supportedSizes, targetHeight, targetWidth, choiceList);
        }

        // 遍历支持的尺寸，找到比例相同（4:3）的尺寸加入列表
        for (Size size : supportedSizes) {
            // This comparison is not swapped (width against targetWidth), unlike the one in
            // choosePreviewSize.
            if (size.getWidth() * 3 == size.getHeight() * 4 &&
                    size.getWidth() >= targetWidth &&
                    size.getHeight() >= targetHeight) {
                choiceList.add(size);
            }
        }

        Collections.sort(choiceList, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                // 由于它们的宽高比例相同，我们只需简单地比较宽度即可。
                return Integer.compare(lhs.getWidth(), rhs.getWidth());
            }
        });

        Size mSize = null;

        if (choiceList.size() > 0) {
            // 默认情况下选择列表中尺寸最前的（最小的），华为/荣耀设备优选第二小的尺寸
            mSize = choiceList.get(0);
            if (choiceList.size() > 1 && CameraDeviceCompatUtil.isHuaweiDevice()) {
                mSize = choiceList.get(1);
            }
        }

        // 如果没有，则选择最接近的尺寸
        if (mSize == null) {
            float finalRatio = Float.MAX_VALUE;
            for (Size size : supportedSizes) {
                float ratio = (float) size.getWidth() / size.getHeight();
                float d = Math.abs(ratio - 4.0f / 3);
                if (d < finalRatio) {
                    finalRatio = d;
                    mSize = size;
                }
            }
        }

        if (mSize != null) {
            String previewSize = "preview_size=" + mSize.getWidth() + "--" + mSize.getHeight() + "  brand:" + SystemUtils.getBrand() + "  model:" + SystemUtils.getModel();
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_PREVIEW_SIZE, previewSize);
        }
        return mSize;
    }


    // 检测设备是否有后置摄像头
    public static boolean hasBackCamera() {
        // A one-element array lets the lambdas, which can only capture effectively final locals,
        // write the result back.
        final boolean[] hasBackCamera = {false};
        // onDetectFailed, passed as the error handler, forces the result to false.
        SafeUtils.runSafely(
                () -> detectBackCamera(hasBackCamera),
                error -> onDetectFailed(hasBackCamera, error)
        );
        return hasBackCamera[0];
    }

    // 判断设备是否具有Camera2的必要条件
    public static boolean isCamera2Compatible(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            // First pass: any LEGACY camera, or any camera without a stream configuration map,
            // makes the whole device incompatible, even if other cameras would qualify.
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

                // LEGACY级别的设备不使用Camera2
                int hardWareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (hardWareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }

                // Check if the device supports stream configuration
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    return false; // If not, not compatible
                }
            }

            String cameraId = null;
            // Second pass keeps the first back-facing id and ignores later ones.
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    if (cameraId == null) { // 获取第一个后置摄像头
                        cameraId = id;
                    }
                }
            }
            if (cameraId == null || cameraId.length() == 0) {
                return false;
            }

            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

            // 后置摄像头需同时支持ImageReader和SurfaceTexture输出
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // map cannot be null here, because the first pass already rejected any camera without
            // one.
            if (map.getOutputSizes(ImageReader.class) == null) {
                return false;
            }
            if (map.getOutputSizes(SurfaceTexture.class) == null) {
                return false;
            }

            return true;
        } catch (CameraAccessException e) {
            // A camera service error counts as incompatible instead of propagating.
            e.printStackTrace();
            return false;
        }
    }

    public static void detectBackCamera(boolean[] hasBackCamera) throws Exception {
        // This method only ever sets true, so zero cameras or only front cameras leave the
        // caller's false. One CameraInfo is reused for every index.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 0) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    hasBackCamera[0] = true;
                }
            }
        }
    }

    public static void onDetectFailed(boolean[] hasBackCamera, Throwable e) {
        hasBackCamera[0] = false;
    }
}
