// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): drives a
// DecoratedBarcodeView for an Activity or a Fragment's host: v() resume (asks for the camera
// first), s() pause, q() destroy, u(..) the permission answer; h(callback) decodes one barcode,
// e(listener) follows the preview's state. Scanning itself is zxing-android-embedded's.
package com.didi.zxing.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didi.dqr.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class CaptureManager {
    public static final int CAMERA_PERMISSION_REQ_CODE = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private boolean askedPermission;
    private boolean destroyed;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** Decodes the next barcode seen and hands it to the callback. */
    public void h(final BarcodeCallback callback) {
        barcodeView.decodeSingle(new com.journeyapps.barcodescanner.BarcodeCallback() {
            @Override
            public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
                callback.a(BarcodeResult.of(result));
            }

            @Override
            public void possibleResultPoints(List<com.google.zxing.ResultPoint> points) {
                List<ResultPoint> out = new ArrayList<>();
                for (com.google.zxing.ResultPoint point : points) {
                    out.add(new ResultPoint(point.getX(), point.getY()));
                }
                callback.b(out);
            }
        });
    }

    public void e(CameraPreview.StateListener listener) {
        barcodeView.getBarcodeView().addStateListener(CameraPreview.wrap(listener));
    }

    /** Resumes the preview, asking for the camera once when it is not granted. */
    public void v() {
        if (destroyed) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        } else if (!askedPermission) {
            askedPermission = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQ_CODE);
        }
    }

    public void s() {
        barcodeView.pause();
    }

    public void q() {
        destroyed = true;
        barcodeView.pause();
    }

    public void u(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQ_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !destroyed) {
            barcodeView.resume();
        }
    }
}
