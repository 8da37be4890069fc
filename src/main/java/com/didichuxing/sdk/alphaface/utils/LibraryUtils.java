/*
 * Loads a native library by name. If the normal lookup throws, it retries with an absolute path
 * inside the app's native library directory, taken from AlphaFace.context.
 */
package com.didichuxing.sdk.alphaface.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.sdk.alphaface.AlphaFace;

import java.io.File;

public class LibraryUtils {
    
    public static void loadLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (Throwable throwable) {
            try {
                throwable.printStackTrace();
                Context context = AlphaFace.context;
                if (context != null) {
                    String dir = context.getApplicationInfo().nativeLibraryDir;
                    if (!TextUtils.isEmpty(dir)) {
                        // For a name such as foo this builds <nativeLibraryDir>/libfoo.so. When
                        // that file is absent, nothing is loaded and no error is reported.
                        String soPath = dir + File.separator
                                + "lib"
                                + libraryName
                                + ".so";
                        if (new File(soPath).exists()) {
                            System.load(soPath);
                        }
                    }
                }
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
                // Only a failure during the fallback itself reaches crash reporting; the first
                // failure is just printed.
                AlphaFace.reportCrash(throwable1);
            }
        }
    }
}
