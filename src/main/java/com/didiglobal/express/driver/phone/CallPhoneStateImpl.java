/*
 * Reacts to phone call events by writing a numeric call status into the shared static field
 * HeartApplication.callStateStatus: 2 when ringing, 3 when connected, 4 when disconnected, and 0
 * one second after disconnect. Each callback logs the event, reports a blame event, pauses or
 * resumes the app's audio, and traces the matching record state. One instance is handed out
 * through a holder class.
 */
package com.didiglobal.express.driver.phone;

import android.os.Handler;
import android.os.Looper;

import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.HeartApplication;
import com.didiglobal.express.driver.audiomanager.CommonAudioManager;
import com.didiglobal.express.driver.audiorecord.FreightRecordManager;
import com.didiglobal.express.driver.audiorecord.RecordStateEnum;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.quark.blame.BlameEvent;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;

public class CallPhoneStateImpl implements CallStateListener {

    /**
     * The nested Holder class is initialised only on first access, so the JVM's class-init rules
     * create INSTANCE once without explicit locking.
     */
    public static CallPhoneStateImpl getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final CallPhoneStateImpl INSTANCE = new CallPhoneStateImpl();
    }

    @Override
    public void onCallDisconnected() {
        // Set before the delayed reset is posted, because that reset only clears the status while
        // it still reads 4.
        HeartApplication.callStateStatus = 4;
        LogService.getInstance().infoTyped(LogType.Call, "disconnected");

        BlameEvent.create(CommonBlameTracker.MODULE_COMMON, "onCallHungUp").report();

        CommonAudioManager audioManager = BaseApplication.getAudioManager();
        if (audioManager != null) {
            // Resumes audio after hang-up; the ringing and connected callbacks pause it.
            audioManager.resumeAudio();
        }
        updateRecordState(RecordStateEnum.RECORD_STATE_CALL_HUNG_UP);
        // 将通话状态重置
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Runs on the main thread because the Handler is bound to the main looper.
            @Override
            public void run() {
                // Status 4 stays visible for one second (1 * 1000 ms) before this clears it to 0,
                // unless a newer call has changed the status by then.
                if (HeartApplication.callStateStatus == 4) {
                    HeartApplication.callStateStatus = 0;
                }
            }
        }, 1 * 1000);
    }

    @Override
    public void onCallIncoming(String incomingNumber) {
        // Ringing reads as 2 until a connect (3) or disconnect (4) overwrites it.
        HeartApplication.callStateStatus = 2;
        LogService.getInstance().infoTyped(LogType.Call, "incoming");

        BlameEvent.create(CommonBlameTracker.MODULE_COMMON, "onNewCallRinging").report();

        CommonAudioManager audioManager = BaseApplication.getAudioManager();
        if (audioManager != null) {
            audioManager.pauseAudio();
        }
        updateRecordState(RecordStateEnum.RECORD_STATE_CALL_RINGING);
    }

    /**
     * Traces only while a recording is active, tagged with that recording's order id; otherwise
     * the state change is dropped.
     */
    public final void updateRecordState(RecordStateEnum recordState) {
        if (FreightRecordManager.getInstance().isRecording()) {
            TraceHelper.trackRecordStateChange(FreightRecordManager.getInstance().getOrderId(), recordState, "");
        }
    }

    @Override
    public void onCallConnected(String incomingNumber) {
        HeartApplication.callStateStatus = 3;
        LogService.getInstance().infoTyped(LogType.Call, "connected");

        BlameEvent.create(CommonBlameTracker.MODULE_COMMON, "onCallHookOff").report();

        // Audio is skipped when no audio manager is available.
        CommonAudioManager audioManager = BaseApplication.getAudioManager();
        if (audioManager != null) {
            audioManager.pauseAudio();
        }
        updateRecordState(RecordStateEnum.RECORD_STATE_CALL_HOOK_OFF);
    }
}
