// Stand-in for the capture SDK's model-file helper. The engines are stand-ins that need no model
// files, so every model and resource reads as ready and no file list is known.
package com.didi.safety.onesdk.util;

import android.content.Context;

import com.didi.safety.onesdk.BIZ_TYPE;

public final class ModelUtil {
    private ModelUtil() {
    }

    public static void init(Context context) {
    }

    public static boolean isFaceModelReady() {
        return true;
    }

    public static boolean isOcrModelReady() {
        return true;
    }

    public static boolean isCarFaceModelReady() {
        return true;
    }

    public static boolean isFacePlusModelReady() {
        return true;
    }

    public static boolean hasLegacyResource() {
        return true;
    }

    public static boolean hasOcrResource() {
        return true;
    }

    public static boolean hasCarFaceResource() {
        return true;
    }

    public static boolean hasFacePlusV5Resource() {
        return true;
    }

    /** No file list is known for any model type. */
    public static String[] getModelFileNames(int type) {
        return new String[0];
    }

    public static String getTargetModelVersion(int type) {
        return "";
    }

    /** A description of the model state, for the report. */
    public static String checkModel(Context context, int type, String scene) {
        return scene + ": no model files needed";
    }

    public static void cleanModel(Context context, BIZ_TYPE bizType) {
    }
}
