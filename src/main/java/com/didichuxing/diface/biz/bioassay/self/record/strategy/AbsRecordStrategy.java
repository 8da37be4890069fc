/*
 * Base for recording strategies that react to face and no-face actions by driving an IMediaRecord.
 * start and end bracket one recording: they toggle the recording flag, time it with the wall clock
 * and pass the elapsed milliseconds to stopRecord. Subclasses schedule their start and end steps
 * as messages on a main-looper handler whose callback is the strategy itself.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public abstract class AbsRecordStrategy implements Handler.Callback {

    public static final String TAG = "xxxx";

    protected final int durationMillis;
    private long startTime;
    private long end;
    protected boolean recording;
    protected boolean first = true;
    protected final IMediaRecord mediaRecord;
    /**
     * Starts true, and RecordStrategyManage skips strategies with this flag set, so a strategy
     * receives actions only after setSkip(false).
     */
    protected boolean skip = true;
    protected final Handler handler;

    public AbsRecordStrategy(int duration, IMediaRecord mediaRecord) {
        // The constructor takes seconds; e.g. 10 becomes 10000 ms.
        this.durationMillis = (int) TimeUnit.SECONDS.toMillis(duration);
        this.mediaRecord = mediaRecord;
        // Messages run on the main thread, so handleMessage and the state it changes stay on that
        // thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public void start() {
        LogUtils.d(TAG, "start: getAction : " + getAction().name());
        this.recording = true;
        this.startTime = System.currentTimeMillis();
        mediaRecord.startRecord(getAction());
    }

    public boolean isRecording() {
        return recording;
    }

    public void end() {
        LogUtils.d(TAG, "end: getAction : " + getAction().name());
        this.recording = false;
        this.end = System.currentTimeMillis();
        mediaRecord.stopRecord(getDuration(), getAction());
    }

    public int getDuration() {
        // Meaningful only after end(); e.g. a start at 1000 and an end at 11000 gives 10000.
        return (int) (end - startTime);
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /**
     * 当前数据对应的类型
     */
    public abstract RecordAction getAction();

    public abstract void onRecordAction(RecordAction action);

    @Override
    public boolean handleMessage(Message msg) {
        // Default handles nothing; subclasses override it for their own message codes.
        return false;
    }
}
