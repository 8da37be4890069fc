// Stand-in for ZXingLite (com.king.zxing, not served): runs a scan in the caller's SurfaceView and
// hands each decoded text to its OnCaptureCallback. The camera is a device: none is opened here,
// so no text is ever decoded. The setters keep the caller's settings (decode formats, torch mode,
// and the boolean switches under the short names callers use).
package com.king.zxing;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.king.zxing.camera.CameraManager;
import com.king.zxing.camera.FrontLightMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CaptureHelper {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final CameraManager cameraManager = new CameraManager();
    private final Map<String, Boolean> switches = new HashMap<>();
    private OnCaptureCallback captureCallback;
    private Collection<BarcodeFormat> decodeFormats;
    private FrontLightMode frontLightMode = FrontLightMode.OFF;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }

    public CaptureHelper N(OnCaptureCallback callback) {
        captureCallback = callback;
        return this;
    }

    public CaptureHelper q(Collection<BarcodeFormat> formats) {
        decodeFormats = formats;
        return this;
    }

    public CaptureHelper x(FrontLightMode mode) {
        frontLightMode = mode;
        return this;
    }

    public CaptureHelper O(boolean on) { return set("O", on); }

    public CaptureHelper y(boolean on) { return set("y", on); }

    public CaptureHelper P(boolean on) { return set("P", on); }

    public CaptureHelper p(boolean on) { return set("p", on); }

    public CaptureHelper Q(boolean on) { return set("Q", on); }

    public CaptureHelper j(boolean on) { return set("j", on); }

    public CaptureHelper K(boolean on) { return set("K", on); }

    public CaptureHelper R(boolean on) { return set("R", on); }

    private CaptureHelper set(String name, boolean on) {
        switches.put(name, on);
        return this;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        captureCallback = null;
    }
}
