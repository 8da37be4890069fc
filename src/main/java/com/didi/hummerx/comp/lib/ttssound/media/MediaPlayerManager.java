/*
 * Plays short audio through one shared Android MediaPlayer: either a single file from disk or a
 * queue of raw asset descriptors played back to back. playRawFiles fills pendingFiles and installs
 * a completion listener that calls playNext, so each finished clip pulls in the next until the
 * queue is empty and the caller's listener runs. Access to the player and the queue is serialized
 * on lock. Player errors go to the caller's error listener and then stop playback. priorityPlay
 * and the main-thread handler turn sound ids into AudioTask objects for an external AudioListener
 * instead of playing them here.
 */
package com.didi.hummerx.comp.lib.ttssound.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.ttssound.model.AudioTask;
import com.didi.hummerx.comp.lib.ttssound.model.AudioType;
import com.didi.hummerx.comp.lib.ttssound.model.OrderVoiceInfo;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaPlayerManager  {
    public static final String TAG = "AudioPlay";

    /**
     * The only message code the handler reacts to; its arg1 carries the sound id set by
     * playDelayed.
     */
    public static final int MSG_PLAY_DELAYED = 1;

    /** 单例实例 */
    public static volatile MediaPlayerManager instance;

    /** 播放队列 */
    public final List<AssetFileDescriptor> pendingFiles = new ArrayList<>();
    /**
     * Lets only one onError call at a time run the stop(); it is reset in a finally block even if
     * stop throws.
     */
    public final AtomicBoolean handlingError = new AtomicBoolean(false);
    /**
     * Guards mediaPlayer and pendingFiles; Java monitors are reentrant, so playRawFiles can call
     * playRawFile and playNext while it already holds this lock.
     */
    public final Object lock = new Object();

    public MediaPlayer mediaPlayer;
    public AudioListener audioListener;
    /**
     * Error listener from the latest playFile or playRawFiles call; each call replaces it, and
     * onError and notifyError forward to it.
     */
    public MediaPlayer.OnErrorListener errorListener;

    /**
     * Bound to the main looper, so delayed sound ids reach priorityPlay on the main thread with
     * priority 0 and no JS callback.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_DELAYED) {
                priorityPlay(msg.arg1, 0, null);
            }
        }
    };

    public MediaPlayerManager() {
        initMediaPlayer();
    }

    /**
     * Both the method and the inner block synchronize, so getInstance creates at most one
     * instance; creating it also creates the MediaPlayer through the constructor.
     */
    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();
                    LogService.getInstance().errorWithTag(TAG, "new MediaPlayerManager()");
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call creates a player, and it wires the player's error events into onError.
     */
    public final void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            LogService.getInstance().errorWithTag(TAG, "new MediaPlayer()");
            mediaPlayer.setOnErrorListener(this::onError);
        }
    }

    /**
     * Reads under lock so it sees the same player instance that the play methods change.
     */
    public boolean isPlaying() {
        synchronized (lock) {
            if (mediaPlayer == null)
                return false;
            else
                return mediaPlayer.isPlaying();
        }
    }

    /**
     * Forwards the error first, catching anything the listener throws so the stop below still
     * runs.
     */
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        LogService.getInstance().debugWithTag(TAG, " setOnErrorListener,what=" + what + "extra=" + extra);
        if (errorListener != null) {
            try {
                errorListener.onError(mp, what, extra);
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(TAG, "onErrorListener 回调异常: " + android.util.Log.getStackTraceString(e));
            }
        }

        // 防止重复触发错误处理
        if (handlingError.compareAndSet(false, true)) {
            try {
                stop();
            } finally {
                handlingError.set(false);
            }
        }

        return false; // 允许 OnCompletionListener 被继续调用
    }

    /**
     * Completion handler for the raw queue. Example: after clip a ends with pendingFiles [b, c], b
     * is removed and started; if b is not playing afterwards, the method recurses straight to c,
     * and once the queue is empty the caller's listener runs with mp.
     */
    public final void playNext(MediaPlayer.OnCompletionListener completionListener, MediaPlayer mp) {
        boolean allCompleted = false;
        boolean skipFailed = false;

        synchronized (lock) {
            if (pendingFiles.isEmpty()) {
                allCompleted = true;
                LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】所有文件播放完成");
            } else {
                // 播放下一个Raw文件
                LogService.getInstance().infoWithTag(TAG,
                        "【MediaPlayer】播放下一个Raw文件, 剩余=" + pendingFiles.size());
                AssetFileDescriptor nextFile = pendingFiles.remove(0);
                playRawFile(nextFile);
                // playRawFile swallows its exceptions, so a player that is not playing after the
                // call is the only sign that the clip failed.
                skipFailed = !mediaPlayer.isPlaying();
            }
        }

        // The recursion runs after the lock is released, and each step removes one entry, so it
        // stops when the queue runs out.
        if (skipFailed) {
            playNext(completionListener, mp);
            return;
        }

        // 锁外调用回调
        if (allCompleted && completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }


    @Deprecated
    public void pause() {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】pause() (已废弃,请使用CommonAudioManager.pause())");
        // Stops rather than pauses, and resume() only logs, so playback cannot continue from the
        // same point.
        stop();
    }

    /**
     * Prepares and starts one file synchronously. A null completionListener keeps the player's
     * previous completion listener. A missing file is only logged, so neither listener is called;
     * an exception from reset, setDataSource, prepare or start is reported through notifyError.
     */
    public void playFile(String filePath,
                         MediaPlayer.OnCompletionListener completionListener,
                         MediaPlayer.OnErrorListener errorListener) {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】播放文件: " + filePath);
        boolean failed = false;

        synchronized (lock) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (completionListener != null) {
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            // Replaced even when null, which drops the listener from any earlier call.
            this.errorListener = errorListener;

            File file = new File(filePath);
            if (file.exists()) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    if (!mediaPlayer.isPlaying()) {
                        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】调用 start() 开始播放");
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    LogService.getInstance().errorWithTag(TAG, "【MediaPlayer】播放异常: " + android.util.Log.getStackTraceString(e));
                    failed = true;
                }
            } else {
                LogService.getInstance().errorWithTag(TAG, "【MediaPlayer】文件不存在: " + filePath);
            }
        }
        // Outside the lock, like the completion callback, since the listener takes its own lock.
        if (failed) {
            notifyError();
        }
    }

    /**
     * Reports a failure as MEDIA_ERROR_UNKNOWN with extra 0 on the current player, catching
     * anything the listener throws.
     */
    private void notifyError() {
        if (errorListener != null) {
            try {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(TAG, "onErrorListener 回调异常: " + android.util.Log.getStackTraceString(e));
            }
        }
    }

    /**
     * soundId must not be null, because unboxing it into arg1 would throw.
     */
    public void playDelayed(Integer soundId, long delay) {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】延迟播放 soundId=" + soundId + ", 延迟=" + delay + "ms");

        Message message = new Message();
        message.what = MSG_PLAY_DELAYED;
        message.arg1 = soundId;
        // The delay is in milliseconds, as sendMessageDelayed expects.
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Replaces whatever was queued with files and starts the first one. It uses the player made in
     * the constructor. An empty list completes at once with a null MediaPlayer argument and leaves
     * the queue and listeners untouched.
     */
    public void playRawFiles(List<AssetFileDescriptor> files,
                             MediaPlayer.OnCompletionListener completionListener,
                             MediaPlayer.OnErrorListener errorListener) {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】播放Raw资源, 文件数量=" + files.size());

        synchronized (lock) {
            if (files.isEmpty()) {
                LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】文件列表为空，回调完成");
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
                return;
            }

            this.errorListener = errorListener;
            pendingFiles.clear();
            pendingFiles.addAll(files);

            // From now on each completion advances the queue through playNext, replacing any
            // listener set by playFile.
            mediaPlayer.setOnCompletionListener(mp -> playNext(completionListener, mp));
            if (mediaPlayer.isPlaying()) {
                // Stopped first because playRawFile ignores requests while the player reports
                // playing.
                mediaPlayer.stop();
            }
            playRawFile(pendingFiles.remove(0));
            // If the first clip did not start, playNext moves on to the next queued clip, or to
            // completion, at once instead of waiting for a completion event.
            if (!mediaPlayer.isPlaying()) {
                playNext(completionListener, mediaPlayer);
            }
        }
    }

    /**
     * Loads and starts one asset descriptor synchronously. A null descriptor, or a player that is
     * already playing, makes the call do nothing, and errors are logged, not thrown.
     */
    public void playRawFile(AssetFileDescriptor assetFileDescriptor) {
        synchronized (lock) {
            if (assetFileDescriptor == null) return;

            try {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();

                    // A negative declared length is AssetFileDescriptor.UNKNOWN_LENGTH, meaning
                    // the descriptor carries no byte range to limit playback to.
                    if (assetFileDescriptor.getDeclaredLength() < 0) {
                        // 全部播完
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor());
                    } else {
                        // 播放部分
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getDeclaredLength());
                    }

                    mediaPlayer.prepare();
                    LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】Raw资源准备完成, 调用 start()");
                    mediaPlayer.start();
                } else {
                    LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】当前正在播放，忽略 playRawFile");
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(TAG, "【MediaPlayer】playRawFile 异常: " + android.util.Log.getStackTraceString(e));
            }
        }
    }
    /**
     * Does not play anything itself. It wraps the sound id in a MEDIA_PLAYER AudioTask for the
     * listener, with priorityType as its priority type. Without a listener the request is dropped.
     */
    public void priorityPlay(int soundId, int priorityType, JSCallback jsCallback) {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer入口】priorityPlay soundId=" + soundId + ", priority=" + priorityType);

        OrderVoiceInfo audioInfo = new OrderVoiceInfo();
        audioInfo.setPlayPriorityType(priorityType);
        audioInfo.setMp3(soundId);
        AudioTask task = new AudioTask(AudioType.MEDIA_PLAYER, null, audioInfo);

        if (audioListener == null) {
            LogService.getInstance().infoWithTag(TAG, "【MediaPlayer入口】listener=null，无法播放");
            return;
        }

        audioListener.onAudioTask(task);
    }

    @Deprecated
    public void resume() {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】resume() (已废弃,请使用CommonAudioManager.resume())");
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Exceptions from stop, such as calling it in a state where MediaPlayer does not allow
     * stopping, are logged and swallowed, so onError and the other callers always get control
     * back.
     */
    public void stop() {
        LogService.getInstance().infoWithTag(TAG, "【MediaPlayer】停止播放");
        synchronized (lock) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(TAG, "【MediaPlayer】stop 异常: " + android.util.Log.getStackTraceString(e));
            }
        }
    }
}
