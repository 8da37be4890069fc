/*
 * Decides whether the model files for an ODRResourceType are present on disk. Face++ V5 is
 * answered only by ModelUtil or FacePlusUtil. Other types, and face, tip, OCR or car-face types
 * whose quick check is negative, fall back to inspecting the type's directory from
 * AlgoModelTaskManager. checkResourceSafely turns any error into not ready.
 */
package com.didi.safety.onesdk.modelresource;

import android.util.Log;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import java.io.File;

public final class ODRResourceChecker {

    static public final String TAG = "OneSdkModelResource";
    // 检查资源是否可用
    public static boolean isResourceReady(ODRResourceType resourceType) {
        if (resourceType == null) {
            return false;
        }
        int type = resourceType.getType();
        if (type == ODRResourceType.TYPE_FACE.getType() || type == ODRResourceType.TYPE_TIP_RESOURCE.getType()) {
            //旧资源可用即可
            if (ModelUtil.hasLegacyResource()) {
                return true;
            }
        }
        if (type == ODRResourceType.TYPE_OCR.getType() && ModelUtil.hasOcrResource()) {
            return true;
        }
        if (type == ODRResourceType.TYPE_CAR_FACE.getType() && ModelUtil.hasCarFaceResource()) {
            return true;
        }
        if (type == ODRResourceType.TYPE_FACE_PLUS_V5.getType()) {
            // Face++ V5 never reaches the directory check; a positive ModelUtil check or a
            // non-null path set from FacePlusUtil counts as ready.
            return ModelUtil.hasFacePlusV5Resource() || FacePlusUtil.getResourcePaths() != null;
        }
        File dir = new File(AlgoModelTaskManager.getModelDir(OneSdkManager.getContext(), type));
        String[] modelFileNames = ModelUtil.getModelFileNames(type);
        // With no known file names, any entry in the directory counts as ready; a missing
        // directory lists as null and gives false.
        if (modelFileNames == null) {
            File[] list = dir.listFiles();
            return list != null && list.length > 0;
        }
        // Each named file must be a regular, non-empty file; with an empty name list, the result
        // is just whether the directory exists.
        for (String name : modelFileNames) {
            File file = new File(dir, name);
            if (!file.isFile() || file.length() == 0) {
                return false;
            }
        }
        return dir.isDirectory();
    }

    public static boolean checkResourceSafely(ODRResourceType resourceType) {
        try {
            return isResourceReady(resourceType);
        } catch (Throwable t) {
            Log.w(TAG, new StringBuilder()
                .append("check ODR resources failed, ")
                .append("type=")
                .append(resourceType).toString(), t);
            return false;
        }
    }
}
