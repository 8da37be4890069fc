// Stand-in for the face SDK's data packer: the face picture and the check's two recordings in one
// zip for the upload ("dataZip"), written in the app's cache.
package com.didi.security.diface.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.business.RealTimeUploadTracker;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DataZipUtil {

    private DataZipUtil() {
    }

    /**
     * Packs what there is (face.jpg, rtf.mp4, rts.mp4) and tells the callback the zip's path;
     * onPackFailed when nothing could be written.
     *
     * @param tracker told of the zip when the flow tracks its real-time upload, else null
     */
    public static void pack(Context context, byte[] faceJpg, String rtfPath, String rtsPath,
                            DiFaceBusinessStrategy.PackVideoCallback callback,
                            RealTimeUploadTracker tracker, boolean realTime) {
        File zip = new File(context.getCacheDir(), "diface_data_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (faceJpg != null && faceJpg.length > 0) {
                out.putNextEntry(new ZipEntry("face.jpg"));
                out.write(faceJpg);
                out.closeEntry();
            }
            addFile(out, rtfPath, "rtf.mp4");
            addFile(out, rtsPath, "rts.mp4");
        } catch (IOException e) {
            zip.delete();
            callback.onPackFailed(String.valueOf(e));
            return;
        }
        callback.onPacked(zip.getAbsolutePath());
    }

    private static void addFile(ZipOutputStream out, String path, String name) throws IOException {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
