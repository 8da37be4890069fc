/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.video_capture.PathUtils: where the
 * capture flows keep their recorded videos. */
package com.didichuxing.dfbasesdk.video_capture;

import android.content.Context;

import java.io.File;

public class PathUtils {
    public static String getVideoDir(Context context) {
        File dir = new File(context.getCacheDir(), "df_video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
