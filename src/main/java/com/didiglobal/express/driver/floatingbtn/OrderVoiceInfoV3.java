/*
 * Per-order V3 custom data. When hitFlag is true, the bridge skips its normal style handling and
 * uses floatConfig.
 */
package com.didiglobal.express.driver.floatingbtn;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class OrderVoiceInfoV3 implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * 是否有命中如果没有命中自定义的相关信息
     * 以原来的形式展示
     */
    public boolean hitFlag = false;

    /**
     * 语音播报内容
     */
    public BroadcastConfig broadcastConfig = null;

    /**
     * 图片的url地址为空的时候不显示图标
     * 悬浮球的配置为空的话不展示悬浮球
     */
    public FloatButtonCustomConfig floatConfig = null;
}
