/*
 * Third link: leaves the type unchanged. It reads system memory figures, reports total, free and
 * available memory as one tracking event, then forwards the incoming type.
 */
package com.didi.nb_camera.strategy.cameraType;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.utils.SystemUtils;
import com.didi.nb_camera.utils.TrackEvents;

/**
 * 内存检查策略执行类
 */
public class MemoryStrategyProcessor extends AbstractCameraTypeProcessor {

    @NonNull
    @Override
    public CameraType processCameraType(@NonNull Context context, @NonNull CameraType currentType) {
        // The report is sent on every chain run, before the error check, whatever the type.
        SystemUtils.SystemMemoryInfo memoryInfo = SystemUtils.getMemoryInfo();
        String memInfoMessage = "totalMemory:" + memoryInfo.getTotalMemoryText()
                + " freeMemory:" + memoryInfo.getFreeMemoryText()
                + " AvailableMemory:" + memoryInfo.getAvailableMemoryText();
        NBCamera.reportEvent(TrackEvents.NB_SYSTEM_MEMORY_INFO, memInfoMessage);
        // 继续传递给下一个处理器
        if (nextProcessor != null) {
            return nextProcessor.processCameraType(context, currentType);
        }

        return currentType;
    }
}
