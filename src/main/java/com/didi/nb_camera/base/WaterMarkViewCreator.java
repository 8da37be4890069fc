package com.didi.nb_camera.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义水印模板
 */
public interface WaterMarkViewCreator {

    /**
     * 创建view
     */
    View createView(ViewGroup container);
}
