package com.didi.safety.onesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files of a detection session. */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the file beside itself as "&lt;oneId&gt;_&lt;name&gt;", so that each session keeps its own
     * copy; the source itself when the copy fails.
     */
    public static File copyWithOneId(File source, String oneId) {
        File target = new File(source.getParentFile(), oneId + "_" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            return source;
        }
    }

    /** Version of a model file: the MD5 of its bytes ("" when unreadable). */
    public static String fileVersion(File file) {
        String md5 = com.didichuxing.dfbasesdk.utils.FileUtils.getMd5(file);
        return md5 == null ? "" : md5;
    }
}
