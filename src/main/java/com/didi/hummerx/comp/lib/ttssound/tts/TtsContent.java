/*
 * Holds one text-to-speech request: its text, playback callback and the scheduling fields that
 * DidiTTS reads. priority and serial set queue order, while sticky and interruptible decide
 * whether a new item cancels the one speaking. id is a caller-set key for stopById and removeById;
 * it starts at Integer.MIN_VALUE and nothing here assigns it.
 */
package com.didi.hummerx.comp.lib.ttssound.tts;

import java.util.concurrent.atomic.AtomicInteger;

public class TtsContent {

    /**
     * Shared by all instances; each new item takes the next value as its serial, so serials rise
     * in creation order.
     */
    public static final AtomicInteger ID_COUNTER = new AtomicInteger();

    public int id = Integer.MIN_VALUE;
    public String text;
    /**
     * Defaults to 0; larger values leave the queue first.
     */
    public int priority;
    /**
     * A non-sticky current item yields to strictly higher-priority content, even when that
     * content is not interruptible; a sticky one does not.
     */
    public boolean sticky = false;
    /**
     * Defaults to true, so a new item cancels whatever is speaking unless this is set false.
     */
    public boolean interruptible = true;
    /**
     * Assigned at construction, not when queued, so ties among equal priorities follow creation
     * order.
     */
    public int serial = ID_COUNTER.incrementAndGet();
    public TtsPlayStateCallback callback;

    public TtsContent(String text, TtsPlayStateCallback callback) {
        this.text = text;
        this.callback = callback;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getSerial() {
        return serial;
    }

    public int getPriority() {
        return priority;
    }

    public TtsPlayStateCallback getCallback() {
        return callback;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isInterruptible() {
        return interruptible;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCallback(TtsPlayStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // Returns null when the text is null.
        return getText();
    }
}
