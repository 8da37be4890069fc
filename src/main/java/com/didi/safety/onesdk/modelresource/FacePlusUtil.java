/*
 * Locates the Face++ V5 files for this device's ABI. getModelFileNames lists the four relative
 * paths to download, two of them native libraries under an ABI folder picked by getAbiDirectory.
 * resolvePaths checks a directory for a non-empty res folder, the model file and both libraries,
 * accepting either the package folder or its parent, and returns their absolute paths.
 * getResourcePaths applies it to the type 5 model directory and turns any failure into null.
 */
package com.didi.safety.onesdk.modelresource;

import android.os.Build;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import java.io.File;

public final class FacePlusUtil {

    static public final String TAG = "OneSdkModelResource";

    /**
     * Absolute paths of a verified install: path1 is libcsgface_v5.so, path2 is
     * libfinauthlivenessv5Ex.so, and packageRootPath is the folder they sit under.
     */
    public static final class ResourcePaths {

        public final String packageRootPath;
        public final String path1;
        public final String path2;
        public final String modelPath;
        public final String resourceDirPath;

        public ResourcePaths(String path1, String path2, String modelPath, String resourceDirPath, String packageRootPath) {
            this.path1 = path1;
            this.path2 = path2;
            this.modelPath = modelPath;
            this.resourceDirPath = resourceDirPath;
            this.packageRootPath = packageRootPath;
        }

        @Override
        public String toString() {
            return "packageRootPath=" + packageRootPath + ", path1=" + path1 + ", path2=" + path2 + ", modelPath=" + modelPath + ", resourceDirPath=" + resourceDirPath;
        }
    }

    public static ResourcePaths getResourcePaths() {
        try {
            String type5ModuleDir = AlgoModelTaskManager.getModelDir(OneSdkManager.getContext(), ODRResourceType.TYPE_FACE_PLUS_V5.getType());
            File file = new File(type5ModuleDir);
            return resolvePaths(file);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String[] getModelFileNames() {
        String dir = getAbiDirectory();
        if (dir == null) {
            // An empty array signals an unsupported ABI to callers such as
            // FacePlusResourceManager.
            return new String[]{};
        }
        return new String[]{"Android_chinaMGFaceV5/" + "model/facelivemodel.bin",
                "Android_chinaMGFaceV5/" + "res/values/livenessv5_sdk_strings.xml",
                "Android_chinaMGFaceV5/" + "so/" + dir + "/libcsgface_v5.so",
                "Android_chinaMGFaceV5/" + "so/" + dir + "/libfinauthlivenessv5Ex.so"};
    }

    static public String getAbiDirectory() {
        // Only the ABI list matching the process bitness is searched, in device order, and the
        // first arm64-v8a or armeabi-v7a wins; a 32-bit process on a device listing x86,
        // armeabi-v7a returns armeabi-v7a, while an x86-only list returns null.
        String[] abis = android.os.Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        if (abis == null) {
            return null;
        }
        for (String abi : abis) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return abi;
            }
        }
        return null;
    }

    static public boolean isAbiSupported() {
        return getAbiDirectory() != null;
    }

    public static ResourcePaths resolvePaths(File file) {
        if (file == null || !file.isDirectory()) {
            return null;
        }
        String dir;
        // Descends into Android_chinaMGFaceV5 when present, so the package folder and its parent
        // resolve to the same files.
        File packageRoot = new File(file, "Android_chinaMGFaceV5");
        if (packageRoot.isDirectory()) {
            file = packageRoot;
        }
        File resourceDir = new File(file, "res");
        File modelFile = new File(file, "model/facelivemodel.bin");
        File[] resourceDirList = resourceDir.listFiles();
        // res only has to be a non-empty directory, and the strings file is not checked by name,
        // while the model file must exist with nonzero length.
        if (!resourceDir.isDirectory() || resourceDirList == null || resourceDirList.length == 0 || !modelFile.isFile() ||
                modelFile.length() == 0) {
            return null;
        }
        dir = getAbiDirectory();
        if (dir == null) {
            return null;
        }
        File nativeDir = new File(file, "so/" + dir);
        File nativeFile1 = new File(nativeDir, "libcsgface_v5.so");
        File nativeFile2 = new File(nativeDir, "libfinauthlivenessv5Ex.so");
        // Zero-length native libraries count as missing.
        if (!nativeFile1.isFile() || nativeFile1.length() == 0 || !nativeFile2.isFile() || nativeFile2.length() == 0) {
            return null;
        }
        return new ResourcePaths(nativeFile1.getAbsolutePath(), nativeFile2.getAbsolutePath(), modelFile.getAbsolutePath(),
                resourceDir.getAbsolutePath(), file.getAbsolutePath());
    }
}
