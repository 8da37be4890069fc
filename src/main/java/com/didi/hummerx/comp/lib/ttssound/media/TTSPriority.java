/*
 * Five enum constants plus int priority levels used for TTS content.
 */
package com.didi.hummerx.comp.lib.ttssound.media;

public enum TTSPriority {
    P1,

    P2,

    P3,

    P4,

    P5;

    public static final int LOW = 1;

    public static final int NORMAL = 5;

    public static final int HIGH = 10;
}
