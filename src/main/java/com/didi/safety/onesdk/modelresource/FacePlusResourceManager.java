/*
 * Downloads the Face++ V5 model files through AlgoModelTaskManager and reports the outcome on a
 * three-way Callback. downloadModel first rejects a null context and an empty model file list,
 * then runs an AlgoModelTaskImpl built from buildParams. A reported success is passed on only if
 * ODRResourceChecker confirms the files are usable; otherwise it becomes a failure. Every failure
 * path goes through reportFailure, so a null callback is tolerated.
 */
package com.didi.safety.onesdk.modelresource;

import android.content.Context;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

public final class FacePlusResourceManager {

    public static final String TAG = "OneSdkModelResource";
    public static final String UNSUPPORTED_ABI_MESSAGE = "Face++ V5 does not support the current ABI";

    public interface Callback {
        void onSuccess(String preloadModelVer);

        void onFail(String message);

        void onUnavailable();
    }

    /**
     * The scene value is passed through as the task's background field, and the target model
     * version comes from ModelUtil for the same type.
     */
    public static AlgoModelTaskImpl.Params buildParams(int scene) {
        int type = ODRResourceType.TYPE_FACE_PLUS_V5.getType();
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.type = type;
        params.sdkVersion = OneSdkManager.getSdkVersion();
        params.background = scene;
        params.modelFilesNames = FacePlusUtil.getModelFileNames();
        params.targetModelVer = ModelUtil.getTargetModelVersion(type);
        return params;
    }

    /**
     * A null callback turns every report into a silent no-op.
     */
    public static void reportFailure(Callback callback, String message) {
        if (callback != null) {
            callback.onFail(message);
        }
    }

    static public void notifyFailure(final Callback callback, String message) {
        reportFailure(callback, message);
    }

    public static void downloadModel(final Context context, int scene, final Callback callback) {
        if (context == null) {
            reportFailure(callback, "context is null");
            return;
        }
        final AlgoModelTaskImpl.Params params = buildParams(scene);
        // An empty name list ends here with UNSUPPORTED_ABI_MESSAGE, and no task is started.
        if (params.modelFilesNames.length == 0) {
            reportFailure(callback, UNSUPPORTED_ABI_MESSAGE);
            return;
        }
        // Runs the task with the application context and two gateway addresses resolved through
        // OneSdkManager.
        AlgoModelTaskManager.executeTask(new AlgoModelTaskImpl(context.getApplicationContext(), params,
                new AlgoModelTaskImpl.Callback() {
                    @Override
                    public void onSuccess(int type, String preloadModelVer) {
                        // A download reported as successful is checked again on disk before
                        // onSuccess; if that check fails or throws, the caller gets onFail
                        // instead.
                        if (ODRResourceChecker.checkResourceSafely(ODRResourceType.TYPE_FACE_PLUS_V5)) {
                            if (callback != null) {
                                callback.onSuccess(preloadModelVer);
                            }
                        } else {
                            notifyFailure(callback, "Face++ V5 resources are unavailable after download");
                        }
                    }

                    @Override
                    public void onMessage(int phase, int progress, String speed) {
                        new StringBuilder()
                                .append("Face++ V5 resource message, code=")
                                .append(progress)
                                .append(", message=")
                                .append(speed);
                    }

                    @Override
                    public void onUnavailable(int type) {
                        if (callback != null) {
                            callback.onUnavailable();
                        }
                    }

                    @Override
                    public void onFail(int type) {
                        // The failing type is dropped, so every download failure reaches the
                        // caller as the same fixed message.
                        notifyFailure(callback, "Face++ V5 resource download failed");
                    }
                }), OneSdkManager.resolveUrl("sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion"),
                OneSdkManager.resolveUrl("sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback"));
    }

}
