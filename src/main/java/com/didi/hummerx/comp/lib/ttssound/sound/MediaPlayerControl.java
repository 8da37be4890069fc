/*
 * Plays one audio URL at a time through a lazily created, shared MediaPlayer and calls queued
 * callbacks when that sound finishes. play interrupts any sound still playing and drops its
 * pending callbacks before loading the new source. When playback finishes naturally, the player is
 * released and nulled, and the queued callbacks are drained in order. The next play then builds a
 * fresh player.
 */
package com.didi.hummerx.comp.lib.ttssound.sound;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public class MediaPlayerControl {

    /**
     * Created lazily by getInstance using a double-checked lock on the class.
     */
    private static MediaPlayerControl instance;
    private MediaPlayer mediaPlayer;
    /**
     * Callbacks waiting for the current sound. They are drained first-in-first-out on completion
     * and cleared when a playing sound is interrupted.
     */
    private Queue<CompletionListener> completionListeners = new LinkedList<>();


    private MediaPlayerControl(){}

    public static MediaPlayerControl getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerControl.class){
                if (instance == null) {
                    instance = new MediaPlayerControl();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty url returns without touching any state. Any failure while loading or
     * starting releases and nulls the player so the next call starts fresh, and the exception is
     * swallowed.
     */
    public void play(String url, CompletionListener completionListener) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Clearing first keeps the interrupted sound's callbacks from firing for the new one.
            // reset returns the player to the idle state that setDataSource needs.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                completionListeners.clear();
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            mediaPlayer.setDataSource(url);
            completionListeners.offer(completionListener);
            // If a callback throws, the catch ends the drain and the remaining callbacks stay
            // queued.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        while (!completionListeners.isEmpty()) {
                            completionListeners.poll().onCompletion();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
            // prepare is synchronous, so a remote url blocks the calling thread until it is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ignored) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Acts only while sound is actually playing. Cleared callbacks are never called.
     */
    public void stop() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                completionListeners.clear();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored) {

        }

    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Adds to the callbacks of the current or next sound that completes, unless play or stop
     * interrupts that sound first.
     */
    public void addCompletionListener(CompletionListener completionListener) {
        if (completionListeners != null) {
            completionListeners.offer(completionListener);
        }
    }

    public interface CompletionListener {
        void onCompletion();
    }

}
