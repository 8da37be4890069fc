/*
 * Tracks the phone's call state through one PhoneStateListener and passes each IDLE, OFFHOOK or
 * RINGING change on to a set of CallStateListener callbacks. registerCallListener adds callbacks
 * and subscribes to TelephonyManager. unregisterCallListener unsubscribes and drops every
 * callback. isInCall reads the current state directly, without the listener. The listener keeps
 * the last state in callState and a missedCall flag, which it hands to onIdle when the call ends.
 */
package com.didichuxing.tracklib.component.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.didichuxing.tracklib.component.omega.OmegaHelper;
import com.didichuxing.tracklib.util.L;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 监听拨号、挂起、振铃，结束后计算是否误拨
 */
public class PhoneCallMonitor {
    public PhoneCallMonitor(){}

    public static final String TAG = "PhoneCallMonitor";

    public static final PhoneCallMonitor INSTANCE = new PhoneCallMonitor();

    public static PhoneCallMonitor getInstance(){
        return INSTANCE;
    }

    /**
     * A HashSet, so adding the same listener twice keeps one entry and callback order is not
     * fixed.
     */
    public Set<CallStateListener> listeners = new HashSet<>();
    /**
     * Set true on RINGING and recomputed on OFFHOOK; IDLE reads it but does not reset it.
     */
    public boolean missedCall = false;
    public int callState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * 检测拨打电话
     *
     * @param context
     * @return ：true 正在打电话，false未打电话
     */
    public boolean isInCall(Context context) {
        boolean inCall = false;
        // Up to API 30 the state is read without a permission check; above that, READ_PHONE_STATE
        // must be granted or the method reports false. Any non-idle state, ringing included,
        // counts as in a call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                inCall = true;
            }
        }

        return inCall;
    }

    public final void addListeners(CallStateListener... listener) {
        if (listener != null) {
            listeners.addAll(Arrays.asList(listener));
        }
    }

    @SuppressLint("MissingPermission")
    public void registerCallListener(Context context, CallStateListener... listeners) {
        try {
            // Returns before addListeners, so when the permission is missing above API 30 the
            // passed listeners are not kept either.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED){
                return;
            }
            addListeners(listeners);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch(Exception e){
            OmegaHelper.trackException("registerForCall", e);
        }
    }

    public void unregisterCallListener(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Clears every callback, not only those passed at registration.
        listeners.clear();
    }

    public void removeListener(CallStateListener listener) {
        listeners.remove(listener);
    }

    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            L.logTagged(TAG, "onCallStateChanged: " + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callState = TelephonyManager.CALL_STATE_IDLE;
                    for (CallStateListener listener : listeners) {
                        listener.onIdle(missedCall);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
		    // Trace: RINGING then IDLE reports true. IDLE then OFFHOOK (an outgoing call) then
		    // IDLE reports false. RINGING then OFFHOOK then IDLE reports true, because the flag
		    // comes from the state just before going off-hook.
		    missedCall = callState == TelephonyManager.CALL_STATE_RINGING;
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                    for (CallStateListener listener : listeners) {
                        listener.onOffhook(incomingNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    missedCall = true;
                    callState = TelephonyManager.CALL_STATE_RINGING;
                    for (CallStateListener listener : listeners) {
                        // Logged once per registered listener, since it sits inside the loop.
                        L.logErrorTagged(TAG, "the phone is in the state of ringing");
                        listener.onRinging(incomingNumber);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
