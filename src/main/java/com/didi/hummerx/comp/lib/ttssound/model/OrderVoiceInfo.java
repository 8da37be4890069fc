/*
 * Serializable holder for the sound details of an order: a priority type, speech text, an mp3
 * marker and an mp3 time, read through plain getters. Every number starts at 0 and the text starts
 * as null.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 订单声音信息对象
 */
public class OrderVoiceInfo implements Serializable {

    /**
     * 播放优先级类型
     */
    private int playPriorityType = 0;

    /**
     * TTS 文本
     */
    private String tts;

    /**
     * mp3 标识
     */
    private int mp3 = 0;

    /**
     * mp3 时间
     */
    private long mp3Time = 0;

    // Getter 方法
    public int getMp3() {
        return mp3;
    }

    public long getMp3Time() {
        return mp3Time;
    }

    public int getPlayPriorityType() {
        return playPriorityType;
    }

    public String getTts() {
        return tts;
    }

    // Setter 方法
    public void setMp3(int mp3) {
        this.mp3 = mp3;
    }

    public void setMp3Time(long mp3Time) {
        this.mp3Time = mp3Time;
    }

    public void setPlayPriorityType(int playPriorityType) {
        this.playPriorityType = playPriorityType;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    @Override
    @NonNull
    public String toString() {
        // Unlike AudioTask's toString, nothing here substitutes empty text: a null tts appears as
        // 'null' inside the quotes.
        return "OrderVoiceInfo{" +
                "playPriorityType=" + playPriorityType +
                ", tts='" + tts + '\'' +
                ", mp3=" + mp3 +
                ", mp3Time=" + mp3Time +
                '}';
    }
}
