package com.didi.daijia.voice.tts;

/** A speech player with a priority queue of texts, by category. */
public interface TTS {
    boolean isInitialized();

    boolean isPlaying();

    int getQueueSize();

    /** Queues a text. */
    void add(TtsContent ttsContent);

    /** Speaks a text now when it may interrupt, else queues it. */
    void play(TtsContent content);

    void pause();

    void resume();

    void stop();

    void remove(String text);

    void removeCategory(int category);

    void stopCategory(int category);

    void clearQueue();

    void reinitEngine();

    void destory();

    void setErrorListener(TTSErrorListener errorListener);
}
