/*
 * Five caller-facing levels that TTSWrapper maps to the numbers below, where larger numbers play
 * first. The counter starts at 10, so each forced item outranks HIGH.
 */
package com.didi.daijia.voice.tts;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放语音的优先级，数字越大优先级高
 */
public enum TTSPriority {
    P1,
    P2,
    P3,
    P4,
    P5;

    /** 高优先级 10 */
    public static final int HIGH = 10;
    /** 普通优先级 5 */
    public static final int NORMAL = 5;
    /** 低优先级 1 */
    public static final int LOW = 1;

    /**
     * 强制播报使用的递增优先级计数器
     */
    public static final AtomicInteger HIGHEST_PRIORITY_COUNTER = new AtomicInteger(10);
}
