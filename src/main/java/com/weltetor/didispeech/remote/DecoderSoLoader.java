/*
 * Loads the three native libraries a decoder needs through the remote SoLoader and reports the
 * combined outcome to one Callback. load stores the callback and runs loadSo, which calls
 * loadAllSo and then invokes onSuccess or onFailure on the stored callback if it is not null. A
 * single instance is created lazily through the holder class.
 */
package com.weltetor.didispeech.remote;

import android.util.Log;

import androidx.annotation.NonNull;

import com.didi.tools.ultron.loader.Callback;
import com.didi.tools.ultron.loader.SoLoader;
import com.weltetor.didispeech.client.OmegaUtils;
import com.weltetor.didispeech.SpeechLogger;

public class DecoderSoLoader {

    public static final String TAG = "DecoderSoLoader";
    /**
     * 独立的库，不需要加前缀lib和后缀.so
     */
    public static final String LIB_MNN = "MNN";
    public static final String LIB_KWS = "kws";
    public static final String LIB_KWS_ENGINE = "kws_engine";

    /**
     * Sent as the first argument of the load_so_failed tracking event.
     */
    public static final int SO_VERSION = 1000;

    /**
     * Last callback passed to load; each load call replaces it.
     */
    public Callback callback;

    public static DecoderSoLoader getInstance() {
        return DecoderSoLoader.SingletonHolder.INSTANCE;
    }

    /**
     * A library that fails to load throws out of loadRemote, so the callback reports whether
     * loadAllSo threw.
     */
    public final void loadSo() {
        SpeechLogger.info("DecoderSoLoader load so");
        if (loadAllSo()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(new RuntimeException("load so failed"));
            }
        }
    }

    public void load(Callback callback) {
        this.callback = callback;
        loadSo();
    }

    /**
     * The per-library callback only logs success; a failure is rethrown as a RuntimeException from
     * inside onFailure.
     */
    public final void loadRemote(String name) {
        SoLoader.loadLibraryRemote(name, new Callback() {
            @Override
            public void onFailure(@NonNull Throwable e) {
                SpeechLogger.error("DecoderSoLoader load remote so error:" + name);
                throw new RuntimeException("load remote so failed:" + name, e);
            }

            @Override
            public void onSuccess() {
                SpeechLogger.info("DecoderSoLoader load remote so success:" + name);
            }
        });
    }

    /**
     * Loads MNN, kws, then kws_engine in that order; the first throw skips the rest, records a
     * tracking event with its message, and returns false.
     */
    public final boolean loadAllSo() {
        try {
            loadRemote(LIB_MNN);
            loadRemote(LIB_KWS);
            loadRemote(LIB_KWS_ENGINE);
            SpeechLogger.info("DecoderSoLoader load all so success");
            return true;
        } catch (Throwable e) {
            OmegaUtils.trackEvent(SO_VERSION, "load_so_failed", e.getMessage());
            SpeechLogger.error("DecoderSoLoader load remote so error:" + Log.getStackTraceString(e));
            return false;
        }

    }

    /**
     * The holder class is initialized on first access to INSTANCE, giving lazy, thread-safe
     * creation of the single instance.
     */
    public static class SingletonHolder {
        public static final DecoderSoLoader INSTANCE = new DecoderSoLoader();
    }

    /**
     * Private so instances come only from getInstance.
     */
    private DecoderSoLoader() {
    }
}
