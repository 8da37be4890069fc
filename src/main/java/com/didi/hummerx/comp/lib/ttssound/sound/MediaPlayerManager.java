/*
 * Plays local audio files through one shared MediaPlayer. Files requested while another is playing
 * are queued, and the queue advances one second after each completion. The completion listener
 * starts an RxJava one-second timer, and the timer's onComplete feeds the queue head back into
 * playOrQueue, which removes it and plays it. Player or timer errors call stop, which releases the
 * player on an io thread, cancels any pending timer and empties the queue. playFile, playOrQueue,
 * enqueueFile, releasePlayer and the timer's onComplete lock the instance, because they share the
 * player, the queue and the timer handle.
 */
package com.didi.hummerx.comp.lib.ttssound.sound;

import android.media.MediaPlayer;

import com.didiglobal.express.driver.service.log.LogService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaPlayerManager {
    private static final String TAG = "ExpressDriver_MediaPlayerManager";


    private static MediaPlayerManager instance;
    /**
     * Handle for the pending one-second advance timer. Disposing it cancels the queued next play.
     */
    private Disposable disposable;
    private MediaPlayer mediaPlayer;
    /**
     * 播放文件列表
     */
    private List<String> fileQueue = new ArrayList<>();

    private MediaPlayerManager() {

    }

    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * Plays immediately with no queueing. A player first created here gets the same completion
     * and error listeners as in playOrQueue. Missing files are silently ignored.
     */
    public synchronized void playFile(String filePath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            setPlaybackListeners();
        }
        File file = new File(filePath);
        if (file.exists()) {
            try {
                // reset cuts off any sound already playing. The queue and any pending timer are
                // left as they are. Only IOException is caught, and unlike playOrQueue it does not
                // advance the queue.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepare();
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 如果当前有播放文件,则去队列.如果没有,直接播放
     *
     * @param filePath 音频文件绝对路径
     */
    public synchronized void playOrQueue(String filePath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Listeners are attached when the player is created here or in playFile. Queue
            // advancement depends on them.
            setPlaybackListeners();
        }
        File file = new File(filePath);
        // A missing file is ignored: it is neither played nor queued.
        if (file.exists()) {
            try {
                if (mediaPlayer.isPlaying()) {
                    enqueueFile(filePath);
                } else {
                    // The completion path passes the queue head back into this method, so the head
                    // is removed before playing. Any other file plays now, and its completion
                    // resumes the queue.
                    if (filePath.equals(getFile())) {
                        removeFirstFile();
                    } else {
                        // Otherwise a timer left over from the previous completion could fire
                        // while this file plays. The queue head would then go through playOrQueue,
                        // see isPlaying, and be appended again. Example: queue [A] becomes [A, A].
                        disposeTimer();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Move on to the next queued file.
                onPlaybackComplete(mediaPlayer);
            }
        }
    }

    private void setPlaybackListeners(){
        // Because onPlaybackError returns false, MediaPlayer also calls the completion listener
        // after an error, which starts an advance timer while stop's release is pending.
        mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
    }


    /**
     * Each completion starts a new timer and overwrites disposable, so only the latest timer can
     * be cancelled.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        // 一秒后播放队列中的下一个文件
        Observable.timer(1L, TimeUnit.SECONDS).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                // The timer emits a single 0 before completing, and that value is only logged.
                logNext((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void logNext(Long value) {
                LogService.getInstance().debug(TAG + " onNext:" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogService.getInstance().debug(TAG + " onError");
                stop();
            }

            @Override
            public void onComplete() {
                LogService.getInstance().debug(TAG + " onComplete" + fileQueue.size());
                // The timer runs on an RxJava scheduler thread, not the caller's, so it takes the
                // instance lock before reading and replaying the head.
                synchronized (MediaPlayerManager.this) {
                    if (getFile() != null) {
                        playOrQueue(getFile());
                    }
                }
            }
        });
    }

    private boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        LogService.getInstance().debug(TAG + " setOnErrorListener");
        stop();
        return false;
    }

    /**
     * Returns at once. The player, queue and timer are still intact until the io task runs.
     */
    public void stop() {
        Schedulers.io().scheduleDirect(()-> {
            releasePlayer();
        });
    }

    /**
     * Cancelling the timer before clearing the queue keeps a pending advance from starting the
     * player again.
     */
    private synchronized void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        disposeTimer();
        clearFiles();
    }

    private void disposeTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Peeks without removing. Returns null when the queue is empty.
     */
    private String getFile() {
        if (fileQueue != null && !fileQueue.isEmpty()) {
            return fileQueue.get(0);
        }
        return null;
    }

    public synchronized void enqueueFile(String file) {
        if (file == null) {
            return;
        }
        // This branch swaps in a new list, so a list obtained earlier from getFileQueue stops
        // reflecting the queue.
        if (fileQueue == null || fileQueue.isEmpty()) {
            fileQueue = new ArrayList<>();
            fileQueue.add(file);
        } else {
            // Appends after the last entry, so files play in the order queued. Example: [A],
            // add B gives [A, B]; add C gives [A, B, C].
            fileQueue.add(file);
        }
    }

    /**
     * Returns the live list, not a copy, and it is read without the instance lock.
     */
    public List<String> getFileQueue() {
        return fileQueue;
    }

    private void removeFirstFile() {
        if (fileQueue == null || fileQueue.isEmpty()) {
            return;
        }
        fileQueue.remove(0);
    }

    private void clearFiles() {
        if (fileQueue != null) {
            fileQueue.clear();
        }
    }
}
