package com.didi.daijia.voice.tts;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A text to speak with its callback, priority (higher first), category, and whether it may cut
 * in on what plays; count orders texts of equal priority by when they were made.
 */
public class TtsContent {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final String content;
    private final TtsPlayStateCallback callback;
    private final int count = COUNTER.incrementAndGet();
    private int priority;
    private int category;
    private boolean canInterrupt;
    private boolean interrupted;

    public TtsContent(String content, TtsPlayStateCallback callback) {
        this.content = content;
        this.callback = callback;
    }

    public String getContent() {
        return content;
    }

    public TtsPlayStateCallback getCallback() {
        return callback;
    }

    public int getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isCanInterrupt() {
        return canInterrupt;
    }

    public void setCanInterrupt(boolean canInterrupt) {
        this.canInterrupt = canInterrupt;
    }

    /** Whether something else may cut in on this text while it plays. */
    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public String toString() {
        return "TtsContent{content=" + content + ", priority=" + priority + ", category=" + category + "}";
    }
}
