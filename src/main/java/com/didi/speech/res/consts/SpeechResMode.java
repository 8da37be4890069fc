/*
 * Integer constants for three speech resource modes, numbered 0 to 2.
 */
package com.didi.speech.res.consts;

public final class SpeechResMode {
    public static final SpeechResMode INSTANCE = new SpeechResMode();

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_LAUNCH = 1;
    public static final int MODE_LAZY = 2;
}
