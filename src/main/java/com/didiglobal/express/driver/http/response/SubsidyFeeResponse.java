/*
 * Subsidy fee reply with a display text and a voice broadcast text. Both are nullable strings read
 * and written through final accessors that store values unchanged.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * 司机端请求-计算补贴费
 */
public final class SubsidyFeeResponse implements Serializable {
    /**
     * 补贴费文案
     */
    @Nullable
    private String distanceTip;
    /**
     * 补贴语音播报
     */
    @Nullable
    private String ttsMessage;

    /**
     * Returns null when the reply carried no text, so callers check before display or speech.
     */
    @Nullable
    public final String getDistanceTip() {
        return this.distanceTip;
    }

    public final void setDistanceTip(@Nullable String distanceTip) {
        this.distanceTip = distanceTip;
    }

    @Nullable
    public final String getTtsMessage() {
        return this.ttsMessage;
    }

    public final void setTtsMessage(@Nullable String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }
}
