/*
 * Describes one sound request for a player: speech or a media clip, with its text or URL, its
 * source data as a Listen or OrderVoiceInfo, and the scheduling values priority, interrupt
 * priority, discard strategy and a ding flag. The callback and the finished flag carry playback
 * state back to whoever created the task. Natural ordering looks only at priority.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频任务模型
 * 支持 TTS 语音和 MediaPlayer 音频两种类型
 */
public class AudioTask implements Comparable<AudioTask>, Serializable {

    // 丢弃策略
    public static final int DS_DISCARD = 0;
    public static final int DS_WAIT = 1;

    // 优先级
    public static final int PRIORITY_HIGH = 2;
    /**
     * Higher number means higher priority; a new task starts with priority 0 (PRIORITY_LOW) and
     * discardStrategy 0 (DS_DISCARD).
     */
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_MEDIUM = 1;

    // 音频类型
    private AudioType type;

    // 听单信息
    private Listen listen;

    // 订单声音信息
    private OrderVoiceInfo orderVoiceInfo;

    // 是否播放提示音
    private boolean isPlayDing = false;

    // 优先级
    private int priority = 0;

    // 打断优先级
    private int interruptPriority = 0;

    // 丢弃策略：0=丢弃，1=等待
    private int discardStrategy = 0;

    /**
     * 播放回调接口
     */
    public interface PlaybackCallback {
        void onStart();
        void onComplete();
        void onError(String error);
    }

    // 播放回调
    private transient PlaybackCallback playbackCallback;

    // 是否已完成播放
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public String tts; // TTS 文本内容
    public String mp3Url; // mp3 音频地址
    /**
     * setBidLog keeps the caller's map itself, so later changes to that map show here; null until
     * set.
     */
    private HashMap<String, Object> bidLog = null;

    /**
     * Only type and the two sources are set here; either source may be null, as TTS passes null
     * for orderVoiceInfo.
     */
    public AudioTask(AudioType type, Listen listen, OrderVoiceInfo orderVoiceInfo) {
        this.type = type;
        this.listen = listen;
        this.orderVoiceInfo = orderVoiceInfo;
    }

    // Getter 方法
    public AudioType getType() {
        return type;
    }

    public Listen getListen() {
        return listen;
    }

    public OrderVoiceInfo getOrderVoiceInfo() {
        return orderVoiceInfo;
    }

    public boolean isPlayDing() {
        return isPlayDing;
    }

    public int getPriority() {
        return priority;
    }

    public int getInterruptPriority() {
        return interruptPriority;
    }

    public int getDiscardStrategy() {
        return discardStrategy;
    }

    public PlaybackCallback getPlaybackCallback() {
        return playbackCallback;
    }

    public HashMap<String, Object> getBidLog() {
        return bidLog;
    }

    // Setter 方法
    public void setType(AudioType type) {
        this.type = type;
    }

    public void setListen(Listen listen) {
        this.listen = listen;
    }

    public void setOrderVoiceInfo(OrderVoiceInfo orderVoiceInfo) {
        this.orderVoiceInfo = orderVoiceInfo;
    }

    public void setPlayDing(boolean playDing) {
        isPlayDing = playDing;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterruptPriority(int interruptPriority) {
        this.interruptPriority = interruptPriority;
    }

    public void setDiscardStrategy(int discardStrategy) {
        this.discardStrategy = discardStrategy;
    }

    /**
     * The field is transient, so a serialized copy of the task comes back with a null callback.
     */
    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    public void setBidLog(HashMap<String, Object> bidLog) {
        this.bidLog = bidLog;
    }

    /**
     * 标记该音频已播放完成
     */
    public void markAsFinished() {
        // One-way flag: nothing in this class clears it, and the atomic write is seen by other
        // threads calling isFinished.
        finished.set(true);
    }

    /**
     * 判断该音频是否已完成播放
     */
    public boolean isFinished() {
        return finished.get();
    }

    @Override
    @NonNull
    public String toString() {
        // Null sources print as empty text rather than "null"; tts, mp3Url, bidLog and the
        // callback are left out of the output.
        String listenStr = listen != null ? listen.toString() : "";
        String orderVoiceInfoStr = orderVoiceInfo != null ? orderVoiceInfo.toString() : "";
        return "AudioTask{" +
                "type=" + type +
                ", listen=" + listenStr +
                ", orderVoiceInfo=" + orderVoiceInfoStr +
                ", isPlayDing=" + isPlayDing +
                ", priority=" + priority +
                ", interruptPriority=" + interruptPriority +
                ", discardStrategy=" + discardStrategy +
                ", finished=" + finished.get() +
                '}';
    }

    @Override
    public int compareTo(AudioTask o) {
        if (o == null) return 1;
        // Ascending by priority alone: HIGH (2) against LOW (0) gives a positive result, so a
        // natural-order sort puts low first; any task ranks above null, and equal priorities
        // compare as 0 even for different tasks.
        return Integer.compare(this.priority, o.priority);
    }
}
