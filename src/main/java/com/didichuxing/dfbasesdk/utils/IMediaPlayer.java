/*
 * Plays through a single MediaPlayer owned by one shared instance. Every play call first stops and
 * releases the current player, then prepares a new one synchronously and starts it. All public
 * methods are synchronized on the instance, so plays and stops from different threads don't
 * interleave. The completion listener is kept apart from the player and is read at completion
 * time, so it survives each new prompt until release clears it.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.didichuxing.dfbasesdk.AppContextHolder;

/**
 * Plays one voice prompt at a time (a raw resource or a file).
 */
public class IMediaPlayer {
    private static final IMediaPlayer INSTANCE = new IMediaPlayer();
    private MediaPlayer player;
    /**
     * Read when a prompt finishes, not when it starts, so replacing it also affects a prompt that
     * is already playing.
     */
    private MediaPlayer.OnCompletionListener completionListener;

    public static IMediaPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void playRes(int resId) {
        playRaw(resId);
    }

    public synchronized void playRaw(int rawId) {
        stop();
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        // The descriptor is closed when this block ends, which is after prepare and start have
        // run.
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId)) {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            start(mp);
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
    }

    public synchronized void playFile(String path) {
        stop();
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(path);
            start(mp);
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
    }

    private void start(MediaPlayer mp) throws java.io.IOException {
        // Stored before prepare, so if prepare or start throws, the next stop still releases this
        // player.
        player = mp;
        mp.setOnCompletionListener(m -> {
            MediaPlayer.OnCompletionListener l = completionListener;
            if (l != null) {
                l.onCompletion(m);
            }
        });
        // prepare blocks the calling thread until the source is ready.
        mp.prepare();
        mp.start();
    }

    public synchronized void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states, such as when prepare
                // failed; release still runs afterwards.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    /**
     * Stops and forgets the listener.
     */
    public synchronized void release() {
        stop();
        completionListener = null;
    }
}
