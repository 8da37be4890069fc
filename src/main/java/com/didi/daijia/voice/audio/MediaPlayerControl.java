/*
 * Plays one audio file at a time through a single shared MediaPlayer and runs queued completion
 * listeners when playback ends. play() stops any current playback and drops its listeners before
 * starting the new file, so only listeners for the latest file, plus any added later with
 * addCompletionListener, are run. On completion or on any failure the player is released and the
 * field is set to null, and the next play() creates a fresh one. The listener queue and the player
 * field are shared without locking, so calls are expected from one thread.
 */
package com.didi.daijia.voice.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public class MediaPlayerControl {

    private static MediaPlayerControl instance;
    private MediaPlayer mediaPlayer;
    /**
     * FIFO list of listeners for the current file; play() and stop() clear it, and the completion
     * handler drains it.
     */
    private Queue<CompletionListener> completionListeners = new LinkedList<>();

    private MediaPlayerControl() {

    }

    public static MediaPlayerControl getInstance() {
        if(instance == null) {
            synchronized (MediaPlayerControl.class) {
                if(instance == null) {
                    instance = new MediaPlayerControl();
                }
            }
        }
        return instance;
    }

    public void play(String fileName, CompletionListener completionListener) {
        if(TextUtils.isEmpty(fileName)) {
            return;
        }

        try {
            // 播放前停止并清空队列
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                completionListeners.clear();
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            mediaPlayer.setDataSource(fileName);
            completionListeners.offer(completionListener);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // All listeners queued since the last clear are run in the order they were
                        // added, then the queue is left empty for the next file.
                        while (!completionListeners.isEmpty()) {
                            CompletionListener listener = completionListeners.poll();
                            listener.onCompletion();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // prepare() loads the file synchronously before start(), so any error in
            // setDataSource, prepare or start ends up in the catch below.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            if(mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Does nothing unless audio is playing; otherwise it clears the listeners so they never run,
     * and releases the player.
     */
    public void stop() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                completionListeners.clear();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    public boolean isPlaying() {
        return mediaPlayer !=null && mediaPlayer.isPlaying();
    }

    /**
     * Appends to the listeners of whatever is playing now; they run at the next completion, and
     * play() or stop() drops them.
     */
    public void addCompletionListener(CompletionListener completionListener) {
        if(completionListeners != null) {
            completionListeners.offer(completionListener);
        }
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
