package com.didi.hummerx.comp.lib.ttssound.model;

/**
 * 音频优先级策略
 */
public class VoicePriority {
    /**
     * 默认
     */
    public static final int DEFAULT = 0;

    /**
     * 并行
     */
    public static final int PARALLEL = 1;

    /**
     * 排队
     */
    public static final int QUEUE = 2;

    /**
     * 打断
     */
    public static final int INTERRUPT = 3;

    /**
     * 同类型打断
     */
    public static final int INTERRUPT_SAME_VOICE_TYPE = 4;
}
