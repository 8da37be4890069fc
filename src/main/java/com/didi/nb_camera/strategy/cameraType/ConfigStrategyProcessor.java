/*
 * First link: replaces the incoming type with the camera type read from ApolloUtils and forwards
 * that value, so the caller's initial type does not reach later links; it returns the value
 * directly when no successor is set.
 */
package com.didi.nb_camera.strategy.cameraType;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.utils.ApolloUtils;

public class ConfigStrategyProcessor extends AbstractCameraTypeProcessor {

    @NonNull
    @Override
    public CameraType processCameraType(@NonNull Context context,
                                        @NonNull CameraType currentType) {
        // 从Apollo获取配置的相机类型
        CameraType configType = ApolloUtils.getCameraType();

        // 继续传递给下一个处理器
        if (nextProcessor != null) {
            return nextProcessor.processCameraType(context, configType);
        }

        return configType;
    }
}
