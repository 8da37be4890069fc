/*
 * Decides which camera implementation to use by passing a type through a fixed chain: the
 * configured type from ApolloUtils, then a hardware check, then a memory report, then a
 * recent-error downgrade. Each processor receives the type produced by the one before it, and the
 * last one's result is returned.
 */
package com.didi.nb_camera.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.nb_camera.base.model.CameraType;
import com.didi.nb_camera.strategy.cameraType.CameraTypeProcessor;
import com.didi.nb_camera.strategy.cameraType.ConfigStrategyProcessor;
import com.didi.nb_camera.strategy.cameraType.ErrorDowngradeProcessor;
import com.didi.nb_camera.strategy.cameraType.HardwareSupportProcessor;
import com.didi.nb_camera.strategy.cameraType.MemoryStrategyProcessor;

/**
 * 相机类型确定责任链
 * <p>
 * 职责：按优先级协调各个处理器的执行顺序
 */
public class CameraTypeProcessorChain {

    public final CameraTypeProcessor headProcessor;

    public CameraTypeProcessorChain() {
        // 构建责任链
        headProcessor = new ConfigStrategyProcessor();
        // setNextProcessor returns the processor it was given, so each call here attaches to the
        // node added just before, not to the head.
        headProcessor
                .setNextProcessor(new HardwareSupportProcessor())
                .setNextProcessor(new MemoryStrategyProcessor())
                .setNextProcessor(new ErrorDowngradeProcessor());

    }

    /**
     * 确定最终的相机类型
     *
     * @param context 上下文
     * @return 最终的相机类型
     */
    public static CameraType determineCameraType(@NonNull Context context) {
        // Builds a fresh chain on every call; CAMERA_ONE is only the starting value, since the
        // head replaces it with the configured type.
        return new CameraTypeProcessorChain()
                .processCameraType(context, CameraType.CAMERA_ONE);
    }

    /**
     * 处理相机类型
     *
     * @param context 上下文
     * @param initialType 初始类型
     * @return 处理后的相机类型
     */
    public CameraType processCameraType(@NonNull Context context,
                                        @NonNull CameraType initialType) {
        // 从责任链的头部开始处理
        return headProcessor.processCameraType(context, initialType);
    }

}
