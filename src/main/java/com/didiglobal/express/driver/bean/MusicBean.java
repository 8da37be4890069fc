package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 一段网络音频：下载链接、本地缓存名（unicode）与播完后续播的 TTS
 */
@Keep
public class MusicBean implements Serializable {
    public String url;
    public String unicode;
    public String tts;
}
