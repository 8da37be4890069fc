/*
 * Second link: adjusts the configured type to what the device can run, using CameraCompatUtils to
 * check Camera2 compatibility and whether a back camera exists. It then forwards the adjusted type
 * to the next processor, or returns it when there is none.
 */
package com.didi.nb_camera.strategy.cameraType;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.utils.CameraCompatUtils;

public class HardwareSupportProcessor extends AbstractCameraTypeProcessor {

    @NonNull
    @Override
    public CameraType processCameraType(@NonNull Context context,
                                        @NonNull CameraType currentType) {
        // 检查硬件支持情况
        CameraType processedType = checkHardwareSupport(context, currentType);

        // 继续传递给下一个处理器
        if (nextProcessor != null) {
            return nextProcessor.processCameraType(context, processedType);
        }

        return processedType;
    }

    /**
     * 检查硬件支持并进行降级处理
     * <p>
     * 降级逻辑：
     * 1. 如果配置要求Camera2但设备不支持，降级到Camera1或System
     * 2. 如果配置要求Camera1但没有后置摄像头，降级到System
     * 3. System是最终兜底方案，总是可用
     *
     * @param context     上下文
     * @param configType  配置的相机类型
     * @return 适合当前设备的相机类型
     */
    @NonNull
    public final CameraType checkHardwareSupport(@NonNull Context context,
                                                 @NonNull CameraType configType) {
        // Camera2 without compatibility falls to CAMERA_ONE when a back camera exists, else to
        // SYSTEM. CAMERA_ONE without a back camera falls to SYSTEM. Every other value, SYSTEM
        // included, returns SYSTEM. A type that passes its check is returned as given.
        switch (configType) {
            case CAMERA_TWO:
                if (!CameraCompatUtils.isCamera2Compatible(context)) {
                    if (CameraCompatUtils.hasBackCamera()) {
                        return CameraType.CAMERA_ONE;
                    }
                    return CameraType.SYSTEM;
                }
                break;
            case CAMERA_ONE:
                if (!CameraCompatUtils.hasBackCamera()) {
                    return CameraType.SYSTEM;
                }
                break;
            default:
                return CameraType.SYSTEM;
        }

        return configType;
    }
}
