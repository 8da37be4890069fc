/*
 * Serializable holder for one listen-broadcast setting: a content type, a playback priority type
 * and the content text; TTS builds one with type 1 and the caller's text. @Keep stops code
 * shrinking from removing or renaming the class and its fields.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 听单播报配置对象
 */
@Keep
public class Listen implements Serializable {

    /**
     * 类型：1 为 TTS
     */
    @Keep
    private int type = 0;

    /**
     * 播放优先级类型
     */
    @Keep
    private int playPriorityType = 0;

    /**
     * 内容：type=1 时为 TTS 文本
     */
    @Keep
    private String content;

    // Getter 方法
    public String getContent() {
        return content;
    }

    public int getPlayPriorityType() {
        return playPriorityType;
    }

    public int getType() {
        return type;
    }

    // Setter 方法
    public void setContent(String content) {
        this.content = content;
    }

    public void setPlayPriorityType(int playPriorityType) {
        this.playPriorityType = playPriorityType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    @NonNull
    public String toString() {
        // Content is wrapped in single quotes, so a null content prints as 'null'.
        return "Listen{" +
                "type=" + type +
                ", playPriorityType=" + playPriorityType +
                ", content='" + content + '\'' +
                '}';
    }
}
