/* Stand-in for the on-device bank-card OCR model (an engine, not rebuilt): the model can't load here, so
 * it is never ready. */
package com.didi.aoe.ocr;

import android.content.Context;

import com.didi.aoe.core.AoeClient;

public class BankcardScanner {
    private final Context context;

    public BankcardScanner(Context context) {
        this.context = context;
    }

    /** Starts loading the model. */
    public void e() {
    }

    /** Tells listener whether the model is ready (reload: whether to load it again first). */
    public void f(boolean reload, AoeClient.ReadyListener listener) {
        if (listener != null) {
            listener.a(false);
        }
    }

    /** Whether the model is ready. */
    public boolean g() {
        return false;
    }
}
