/*
 * Watches for a stretch with no face without recording anything. The first no-face action
 * schedules a message ten seconds later, and a face or exit action before it fires cancels that
 * message. When it fires, a report event is sent once and skip is set, so the manager stops
 * dispatching to this strategy.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Message;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.biz.bioassay.self.record.report.DiFaceAlphaReportHelper;

public class DetectTenSecondsStrategy extends AbsRecordStrategy {

    /**
     * Ten seconds expressed in milliseconds, used as the no-face wait.
     */
    public static final int DELAY_MILLIS = 10 * 1000;

    private static final int MSG_DELAY = 1;
    private static final int MSG_END = 2;


    /**
     * True while no delayed message is pending, so further no-face actions do not restart the
     * wait.
     */
    private boolean markNoFaceDelay = true;

    public DetectTenSecondsStrategy(IMediaRecord mediaRecord) {
        super(10, mediaRecord);
    }

    @Override
    public RecordAction getAction() {
        return null; // 无对应的录制类型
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
        LogUtils.e(TAG,"DetectTenSecondsStrategy  noFaceAction: markNoFaceDelay : " + markNoFaceDelay+ "  first : " + first);
        // 10s 没有人脸时间埋点
        if (markNoFaceDelay && first) {
            // Cleared before scheduling, so the wait runs from the first no-face action only.
            markNoFaceDelay = false;
            handler.removeMessages(MSG_DELAY);
            Message msg = handler.obtainMessage(MSG_DELAY);
            handler.sendMessageDelayed(msg, DELAY_MILLIS);//10s后埋点
        }
    }

    private void handleHaveFaceAction() {
        // 有人脸则在10s内的采集或者exit采集，取消前面的no face 动作。
        LogUtils.e(TAG,"DetectTenSecondsStrategy  haveFaceAction:  recording : " + isRecording());
        // Re-arms so that the next no-face action starts a fresh ten-second wait.
        markNoFaceDelay = true;
        handler.removeMessages(MSG_DELAY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.e(TAG,"handleMessage: what : " + msg.what + " first : " + first);
        switch (msg.what) {
            case MSG_DELAY:
                // first ensures the report is sent at most once.
                if (first) {
                    first = false;
                    DiFaceAlphaReportHelper.reportVideoEndWithFace();
                    setSkip(true);
                }
                break;
        }
        // Returns true for every message, including codes it ignores.
        return true;
    }
}
