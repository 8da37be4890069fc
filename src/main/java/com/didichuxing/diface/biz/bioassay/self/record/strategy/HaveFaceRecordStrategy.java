/*
 * Turns face-presence events into one timed recording. The first HAVE_FACE_RECORD action posts
 * MSG_START, and handling it calls start() and schedules MSG_END after durationMillis. A
 * NO_FACE_RECORD or EXIT action ends a running recording early by posting MSG_END at once; if
 * nothing is recording, it drops any pending MSG_START instead. Since first is cleared on the
 * first face action, later face actions post nothing.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Message;

import com.didichuxing.dfbasesdk.utils.LogUtils;

public class HaveFaceRecordStrategy extends AbsRecordStrategy {

    private static final int MSG_START = 1;
    private static final int MSG_END = 2;

    public HaveFaceRecordStrategy(IMediaRecord mediaRecord) {
        // Uses a default duration of 10, in the unit the base constructor takes.
        super(10, mediaRecord);
    }

    public HaveFaceRecordStrategy(int duration, IMediaRecord mediaRecord) {
        super(duration, mediaRecord);
    }

    @Override
    public RecordAction getAction() {
        return RecordAction.HAVE_FACE_RECORD;
    }

    @Override
    public void onRecordAction(RecordAction action) {
        switch (action) {
            case HAVE_FACE_RECORD:
                handleHaveFaceAction();
                break;
            case NO_FACE_RECORD :
            case EXIT:
                handleNoFaceAction();
                break;
        }
    }

    private void handleNoFaceAction() {
        LogUtils.d(TAG,"HaveFaceTimeMark noFaceAction: " + isRecording());
        // 录制中人脸消失或退出时，结束录制
        if (!isRecording()) {
            // A START not yet handled is cancelled, so no recording begins after the face is gone.
            handler.removeMessages(MSG_START);
            return;
        }
        // Removing a queued MSG_END first keeps only one end message pending, so a delayed end is
        // replaced by this immediate one.
        handler.removeMessages(MSG_END);
        Message msg = handler.obtainMessage(MSG_END);
        msg.sendToTarget();
    }

    private void handleHaveFaceAction() {
        LogUtils.d(TAG,"HaveFaceTimeMark haveFaceAction: first : " + first);
        // 首次检测到人脸时开始录制
        if (!first) {
            return;
        }
        first = false;
        Message msg = handler.obtainMessage(MSG_START);
        msg.sendToTarget();
    }

    @Override
    public void end() {
        super.end();
        LogUtils.d(TAG,"HaveFaceTimeMark  end: ");
        skip = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_START:
                start();
                // Dropping any earlier MSG_END leaves the new delayed one as the only scheduled
                // end.
                handler.removeMessages(MSG_END);
                Message end = handler.obtainMessage(MSG_END);
                handler.sendMessageDelayed(end, durationMillis);
                break;
            case MSG_END:
                end();
                break;
        }
        // Every message, including an unknown what value, is reported as handled.
        return true;
    }
}
