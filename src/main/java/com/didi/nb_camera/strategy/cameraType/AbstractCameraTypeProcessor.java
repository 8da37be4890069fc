/*
 * Holds the successor link, and setNextProcessor returns that successor so links can be chained in
 * one expression.
 */
package com.didi.nb_camera.strategy.cameraType;

import androidx.annotation.NonNull;

/**
 * 抽象处理器基类
 */
abstract class AbstractCameraTypeProcessor implements CameraTypeProcessor {
    public CameraTypeProcessor nextProcessor;

    @Override
    public CameraTypeProcessor setNextProcessor(@NonNull CameraTypeProcessor nextProcessor) {
        this.nextProcessor = nextProcessor;
        return nextProcessor;
    }
}
