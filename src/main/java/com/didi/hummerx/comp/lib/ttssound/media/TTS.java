/*
 * Operations a speech engine offers: queue control, playback state, speed and volume, and
 * immediate or queued playback of TtsContent.
 */
package com.didi.hummerx.comp.lib.ttssound.media;

import com.didi.hummerx.comp.lib.ttssound.tts.TtsContent;

public interface TTS {

    int getQueueSize();

    boolean isReady();

    void setSpeed(int speed);

    void setVolume(int vol);

    void enqueue(TtsContent ttsInfo);

    void release();

    void destroy();

    boolean isPlaying();

    void clear();

    void pause();

    void remove(String text);

    void resume();

    void stop();

    void play(TtsContent text);

}
