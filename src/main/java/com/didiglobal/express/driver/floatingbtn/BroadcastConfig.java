/*
 * Plain serializable holder for one voice announcement: an mp3 address, a TTS text and a play
 * priority.
 */
package com.didiglobal.express.driver.floatingbtn;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class BroadcastConfig implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * mp3 语音播报的地址
     */
    public String mp3;
    /**
     * tts 语音播报的文案
     */
    public String tts;
    /**
     * 播报的语音的优先级
     */
    public int playPriority;
}
