/*
 * Compresses a picture through the Luban builder and reports the outcome to onCompressed as a path
 * string. onCompressing is notified first. The builder gets the camera builder's max size, the
 * compress directory as target, and a filter that skips GIFs. On success the listener passes on
 * the new file's path. A missing or empty result, an error callback, or an exception during setup
 * each yield an empty string instead. The class also caches the app's package name.
 */
package com.didi.nb_camera.compress;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.CameraBuilder;
import com.didi.nb_camera.base.callback.OnStart;
import com.didi.nb_camera.base.callback.OnSuccessWithData;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.TrackEvents;

import java.io.File;

public class ImageUtils {
    public static String LOG_TAG = "ImageUtils";

    /**
     * Filled lazily on the first call that finds it empty.
     */
    public static String cachedPackageName;

    public static void compressPicture(CameraBuilder<?> cameraBuilder, Context ctx, String picturePath,
                                       @Nullable OnStart onCompressing, @NonNull OnSuccessWithData<String> onCompressed) {
        if (onCompressing != null) {
            onCompressing.onNext();
        }

        try {
            new StringBuilder().append("maxPictureSize =").append(cameraBuilder.getMaxPictureSize());
            Luban.with(ctx).load(picturePath).setMaxSize(cameraBuilder.getMaxPictureSize())
                    .setTargetDir(FileUtil.getCompressDirectory())
                    .filter(path -> shouldCompress(path))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // A null, missing or zero-length result counts as failure.
                            if (file == null || !file.exists() || file.length() <= 0) {
                                NBCamera.reportError(TrackEvents.PICTURE_COMPRESS_FAILED,
                                        "压缩失败,文件不存在");
                               onCompressed.onNext("");
                            } else {
                                handleCompressed(file);
                            }
                        }

                        public final void handleCompressed(File file) {
                            // A result at a different path replaces the original, which is
                            // deleted, so only the compressed copy remains; an identical path
                            // keeps the file.
                            if (!picturePath.equals(file.getAbsolutePath())) {
                                File source = new File(picturePath);
                                if (source.exists()) {
                                    source.delete();
                                }
                            }
                            NBCamera.reportEvent(TrackEvents.PICTURE_COMPRESS_SUCCESS,
                                    "压缩成功");
                            String filePath = file.getAbsolutePath();
                            onCompressed.onNext(filePath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            NBCamera.reportError(TrackEvents.PICTURE_COMPRESS_FAILED,"");
                            onCompressed.onNext("");
                        }
                    }).launch();
        } catch (Exception ex) {
            // Setup failures end the same way as the error callback, with an empty path.
            ex.printStackTrace();
            NBCamera.reportError(TrackEvents.PICTURE_COMPRESS_FAILED,"");
            onCompressed.onNext("");
        }
    }

    public static String getCachedPackageName(Context ctx) {
        // Null or empty triggers one lookup from the context, and later calls reuse the stored
        // value.
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = ctx.getPackageName();
        }
        return cachedPackageName;
    }

    /**
     * Empty or null paths and GIFs in any letter case skip compression, e.g. "A.GIF" gives false
     * and "a.jpg" gives true.
     */
    public static boolean shouldCompress(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return !path.toLowerCase().endsWith(".gif");
    }
}
