/*
 * Integer priorities HIGH 10, NORMAL 5 and LOW 1, which TTSManager sets on TtsContent.
 */
package com.didi.hummerx.comp.lib.ttssound.sound;

public enum TTSPriority {
    P1,

    P2,

    P3,

    P4,

    P5;

    public static final int HIGH = 10;

    public static final int NORMAL = 5;

    public static final int LOW = 1;
}
