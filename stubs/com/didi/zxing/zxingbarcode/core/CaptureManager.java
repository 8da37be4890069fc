/* Stand-in for the QR scanning library (outside code): drives the camera of a scan screen. A camera
 * is a device: this stand-in keeps the torch state and hands a result given to it (decoded
 * elsewhere) to the screen's callback. */
package com.didi.zxing.zxingbarcode.core;

import android.app.Activity;

import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;

public class CaptureManager {

    public interface TorchListener {
        /** Torch turned on. */
        void a();

        /** Torch turned off. */
        void b();
    }

    public interface BarcodeCallback {
        void onResult(BarcodeResult result);
    }

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private TorchListener torchListener;
    private BarcodeCallback callback;
    private boolean decoding;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void b0(TorchListener listener) {
        torchListener = listener;
    }

    /** The callback of the next decoded code. */
    public void p(BarcodeCallback callback) {
        this.callback = callback;
    }

    /** Starts decoding. */
    public void f0() {
        decoding = true;
    }

    /** Torch off. */
    public void c0() {
        if (torchListener != null) {
            torchListener.b();
        }
    }

    /** Torch on. */
    public void d0() {
        if (torchListener != null) {
            torchListener.a();
        }
    }

    /** A code was decoded: handed on once, while decoding. */
    public void onDecoded(BarcodeResult result) {
        if (decoding && callback != null) {
            decoding = false;
            callback.onResult(result);
        }
    }

    /** onDestroy */
    public void O() {
        decoding = false;
        callback = null;
    }

    /** onPause */
    public void P() {
    }

    /** onRequestPermissionsResult */
    public void Q(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** onResume */
    public void R() {
    }
}
