/*
 * Records once after no face has been seen for ten seconds. The first no-face action schedules a
 * delayed message, and a face or exit action before it fires cancels the wait. When the message
 * fires, recording starts and an end is scheduled after durationMillis. A face or exit action
 * during recording ends it early. After end, skip is set so the manager stops dispatching to this
 * strategy.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Message;

import com.didichuxing.dfbasesdk.utils.LogUtils;

public class NoFaceRecordStrategy extends AbsRecordStrategy {

    /**
     * Ten-second wait, in milliseconds, before recording starts.
     */
    public static final int DELAY_MILLIS = 10 * 1000;

    private static final int MSG_DELAY = 1;
    private static final int MSG_END = 2;


    /**
     * True while no delayed start is pending, so further no-face actions do not restart the wait.
     */
    private boolean markNoFaceDelay = true;

    public NoFaceRecordStrategy(int duration, IMediaRecord mediaRecord) {
        super(duration, mediaRecord);
    }

    public NoFaceRecordStrategy(IMediaRecord mediaRecord) {
        super(10, mediaRecord);
    }

    @Override
    public RecordAction getAction() {
        return RecordAction.NO_FACE_RECORD;
    }

    @Override
    public void onRecordAction(RecordAction action) {
        switch (action) {
            case HAVE_FACE_RECORD:
            case EXIT:
                handleHaveFaceAction();
                break;
            case NO_FACE_RECORD:
                handleNoFaceAction();
                break;
        }
    }

    private void handleNoFaceAction() {
        LogUtils.d(TAG,"NoFaceTimeMark  noFaceAction: markNoFaceDelay : " + markNoFaceDelay + "  first : " + first);
        // 10s 没有人脸时间埋点
        if (markNoFaceDelay && first) {
            // Cleared before scheduling, so the wait counts from the first no-face action.
            markNoFaceDelay = false;
            handler.removeMessages(MSG_DELAY);
            Message msg = handler.obtainMessage(MSG_DELAY);
            handler.sendMessageDelayed(msg, DELAY_MILLIS);//10s后埋点
        }
    }

    private void handleHaveFaceAction() {
        // 有人脸则在10s内的采集或者exit采集，取消前面的no face 动作。
        LogUtils.d(TAG,"NoFaceTimeMark  haveFaceAction:  recording : " + isRecording());
        // The wait is cancelled in every case; recording is stopped only if it is running.
        resetNoFaceDelay();
        if(!isRecording()){
            return;
        }
        // Removing the pending timeout keeps it from calling end() a second time.
        handler.removeMessages(MSG_END);
        end();
    }

    @Override
    public void end() {
        super.end();
        // Set after stopping so the manager stops dispatching to this strategy.
        skip = true;
        LogUtils.d(TAG,"NoFaceTimeMark  end : ");
    }

    /**
     * Re-arms the wait and drops any pending delayed start.
     */
    public void resetNoFaceDelay() {
        markNoFaceDelay = true;
        handler.removeMessages(MSG_DELAY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY:
                // first ensures only one recording is ever started.
                if (first) {
                    first = false;
                    start();
                    handler.removeMessages(MSG_END);
                    Message msgEnd = handler.obtainMessage(MSG_END);
                    handler.sendMessageDelayed(msgEnd, durationMillis);
                }
                break;
            case MSG_END:
                // The timeout reuses the face path. E.g. with durationMillis 10000 and no face
                // returning, recording starts 10 s after the first no-face action and ends 10 s
                // after that.
                handleHaveFaceAction();
                break;
        }
        return true;
    }
}
