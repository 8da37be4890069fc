package com.didi.nb_camera.strategy.cameraType;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.nb_camera.base.model.CameraType;

/**
 * 相机类型处理器接口
 * <p>
 * 用于处理相机类型选择的各个步骤，每个处理器负责一个特定的判断逻辑
 */
public interface CameraTypeProcessor {

    /**
     * 处理相机类型
     *
     * @param context     上下文
     * @param currentType 当前的相机类型
     * @return 处理后的相机类型
     */
    @NonNull
    CameraType processCameraType(@NonNull Context context,
                                 @NonNull CameraType currentType);

    /**
     * 设置下一个处理器（链式调用）
     *
     * @param nextProcessor 下一个处理器
     * @return 下一个处理器，支持链式调用
     */
    @NonNull
    CameraTypeProcessor setNextProcessor(@NonNull CameraTypeProcessor nextProcessor);
}
