/*
 * Last link of the chain: reads the most recently stored camera error and reports it. If that
 * error belongs to the current type, has reached the configured count and is recent enough, it
 * steps the type down one level. It does not forward to a successor.
 */
package com.didi.nb_camera.strategy.cameraType;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.model.CameraErrorInfo;
import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.utils.ApolloUtils;
import com.didi.nb_camera.utils.GsonUtils;
import com.didi.nb_camera.utils.Storage;
import com.didi.nb_camera.utils.TextUtils;
import com.didi.nb_camera.utils.TrackEvents;

/**
 * 错误降级处理器
 * <p>
 * 职责：检查最近的错误信息，如果错误次数达到阈值则进行降级
 */
public class ErrorDowngradeProcessor extends AbstractCameraTypeProcessor {

    @NonNull
    @Override
    public CameraType processCameraType(@NonNull Context context,
                                        @NonNull CameraType currentType) {
        // 检查错误信息并进行降级处理（链的末端，不再向下传递）
        return downgradeIfErrorExceeded(currentType);
    }

    /**
     * 根据当前类型获取降级类型
     */
    public final CameraType getDowngradedType(CameraType currentType) {
        // Steps down one level: CAMERA_TWO to CAMERA_ONE, CAMERA_ONE to SYSTEM; SYSTEM stays
        // SYSTEM.
        switch (currentType) {
            case CAMERA_TWO:
                return CameraType.CAMERA_ONE;
            case CAMERA_ONE:
                return CameraType.SYSTEM;
            case SYSTEM:
            default:
                return CameraType.SYSTEM;
        }
    }

    /**
     * 检查错误并进行降级
     *
     * @param currentType 当前相机类型
     * @return 降级后的相机类型
     */
    public final CameraType downgradeIfErrorExceeded(@NonNull CameraType currentType) {
        String errorCamera = Storage.getLastError();
        NBCamera.reportEvent(TrackEvents.CAMERA_LOCAL_ERROR_INFO, errorCamera);
        // The stored error is CameraErrorInfo as JSON; when nothing is stored, the current type
        // passes through unchanged.
        if (!TextUtils.isEmpty(errorCamera)) {
            CameraErrorInfo info = GsonUtils.gson.fromJson(errorCamera, CameraErrorInfo.class);
            if (isErrorThresholdReached(currentType, info)) {
                // 降级
                CameraType downgrade = getDowngradedType(currentType);
                NBCamera.reportEvent("nbcamera", "此类型" + info.type + "camera报错达到阈值：进行降级为>cameraType:" + downgrade);
                return downgrade;
            }
        }
        return currentType;
    }

    /**
     * 判断错误是否达到阈值
     */
    public final boolean isErrorThresholdReached(CameraType currentType, CameraErrorInfo info) {
        // valueOf throws IllegalArgumentException if info.type is not an exact constant name.
        CameraType errorCamera = CameraType.valueOf(info.type);
        if (currentType != errorCamera) {
            return false;
        }

        if (info.count < ApolloUtils.getMaxErrorCount()) {
            return false;
        }

        // Whole minutes since the error, truncated, so an error 90 seconds old counts as 1.
        // Example: count 3 with max 3, error 20 minutes ago and downgrade time 30 gives true.
        int minute = (int) ((System.currentTimeMillis() - info.timeStamp) / 1000 / 60);

        return minute <= ApolloUtils.getDowngradeTime();
    }
}
