/*
 * Holds the name of the root directory for speech resource files.
 */
package com.didi.speech.res.consts;

import org.jetbrains.annotations.NotNull;

public final class SpeechResFile {
    public static final SpeechResFile INSTANCE = new SpeechResFile();

    @NotNull
    public static final String RES_ROOT_DIR = "speech_res";
}
