/*
 * Singleton that turns the system's call-state callbacks into incoming, connected and disconnected
 * events. init registers one PhoneStateListener. onCallState drops repeated states, remembers the
 * ringing number and tells the added listeners, then the single main handler. The main handler is
 * held apart from the list, so setting a new one replaces the old one.
 */
package com.didiglobal.express.driver.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通话状态中心：监听系统通话状态，转给 CallStateListener（来电、接通、挂断）
 */
public class PhoneManager {

    private static final PhoneManager INSTANCE = new PhoneManager();

    private final CopyOnWriteArrayList<CallStateListener> listeners = new CopyOnWriteArrayList<>();
    private CallStateListener callPhoneState;
    /**
     * Starts idle, so the first ringing or off-hook report always counts as a change.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    /** 响铃时的来电号码：系统只在响铃时给出号码，接通时转给监听者 */
    private String incomingNumber;
    /**
     * Set only after listening has started; a missing TelephonyManager leaves it false, so a later
     * init can try again.
     */
    private boolean initialized;

    public static PhoneManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                onCallState(state, phoneNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
        initialized = true;
    }

    /**
     * 空闲→响铃为来电，进入摘机为接通（带响铃时的来电号码，去电为 null），从非空闲回到空闲为挂断
     */
    private void onCallState(int state, String phoneNumber) {
        // The system can report the same state again, and repeats are dropped so that no event
        // fires twice.
        if (state == lastState) {
            return;
        }
        int previous = lastState;
        lastState = state;
        // For an incoming call, IDLE to RINGING fires onCallIncoming with the number, RINGING to
        // OFFHOOK fires onCallConnected with that same number, and OFFHOOK to IDLE fires
        // onCallDisconnected and clears it. An outgoing call goes from IDLE to OFFHOOK and
        // connects with null.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            incomingNumber = phoneNumber;
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            incomingNumber = null;
        }
        for (CallStateListener listener : allListeners()) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                listener.onCallIncoming(phoneNumber);
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                listener.onCallConnected(incomingNumber);
            } else if (previous != TelephonyManager.CALL_STATE_IDLE) {
                listener.onCallDisconnected();
            }
        }
    }

    private CopyOnWriteArrayList<CallStateListener> allListeners() {
        // A fresh copy on every dispatch, with the main handler last, so a handler set or cleared
        // during dispatch does not change the round already running.
        CopyOnWriteArrayList<CallStateListener> all = new CopyOnWriteArrayList<>(listeners);
        CallStateListener state = callPhoneState;
        if (state != null) {
            all.add(state);
        }
        return all;
    }

    /**
     * 设置主通话状态处理（暂停/恢复音频），替换之前设置的
     */
    public void setCallPhoneState(CallStateListener listener) {
        callPhoneState = listener;
    }

    public void unregisterCallPhoneState(CallStateListener listener) {
        // Clears only when the same listener is still set, so removing a stale handler cannot drop
        // a newer one.
        if (callPhoneState == listener) {
            callPhoneState = null;
        }
    }

    public void addListener(CallStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
