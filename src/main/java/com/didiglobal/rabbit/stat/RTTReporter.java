/*
 * Forwards one call's RTT samples and RTT-less failures to WeakNet and keeps a volatile flag,
 * visible across threads, telling whether a sample or failure was already reported. start must run
 * first; until it sets call, every method does nothing.
 */
package com.didiglobal.rabbit.stat;

import com.didiglobal.teemo.WeakNet;

import okhttp3.Call;

class RTTReporter {

    public Call call;

    // 是否已经上报过RTT
    public volatile boolean rttReported = false;

    public RTTReporter() {}

    public void start(Call call) {
        this.call = call;

        WeakNet.INSTANCE.onCallStart(call);
    }

    public void reportHttpRtt(long start, long end) {
        // Rejects unset or reversed timestamps; start 100 and end 130 sends 30.
        if (call != null && start > 0 && end > 0 && end >= start) {
            WeakNet.INSTANCE.onHttpRTT(call, (int) (end - start));
            rttReported = true;
        }
    }

    public void reportTransRtt(long start, long end) {
        if (call != null && start > 0 && end > 0 && end >= start) {
            WeakNet.INSTANCE.onTransRTT(call, (int) (end - start));
            rttReported = true;
        }
    }

    public void failAndMarkReported() {
        if (call != null) {
            WeakNet.INSTANCE.onFailWithoutRTT(call);
            rttReported = true;
        }
    }

    public void reportFailureIfNoRtt() {
        // 尚未上报RTT时补报失败
        if (call != null && !rttReported) {
            WeakNet.INSTANCE.onFailWithoutRTT(call);
        }
    }

    /**
     * Unlike failAndMarkReported, this leaves rttReported unchanged.
     */
    public void reportFailure() {
        if (call != null) {
            WeakNet.INSTANCE.onFailWithoutRTT(call);
        }
    }
}
