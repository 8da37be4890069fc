/*
 * Runs a full-screen QR-code scanner and reports the outcome to one static listener. Callers go
 * through startScan, which requests the CAMERA runtime permission. When it is granted, the
 * listener is stored and this activity is started; a denial or refusal reports onCancel and the
 * scanner never opens. If a permission description arrives in the intent while the camera is still
 * not granted, onCreate shows it in a dialog, which is closed once the permission result comes in.
 * onCreate wires the views before building the CaptureManager, and the later lifecycle callbacks
 * are forwarded to it; a decoded result reports onSuccess and finishes.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.didi.dimina.container.bridge.permission.DiminaPermissionDescDialog;
import com.didi.dimina.container.bridge.permission.PermissionDescInfo;
import com.didi.dimina.container.secondparty.R;
import com.didi.dimina.container.secondparty.permission.AndPermission;
import com.didi.dimina.container.secondparty.permission.RequestExecutor;
import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.core.CaptureManager;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends AppCompatActivity {
    public static final String TAG = "ScanActivity";
    public static final String KEY_CAMERA_PERMISSION_DESC = "key_camera_permission_desc";
    /**
     * Static so the launcher can hand the listener to the instance created from the Intent; it is
     * shared by every instance, overwritten by each launch and cleared in onDestroy.
     */
    public static ScanResultListener scanListener;
    public DiminaPermissionDescDialog permissionDescDialog = null;
    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;
    /**
     * Follows the torch callbacks from the capture manager, not the clicks; onTorchClick reads it
     * to choose which call to make.
     */
    public boolean mTorchOn;
    public ImageView torchButton;
    
    public static void setTorchOn(ScanActivity activity, boolean on) {
        activity.mTorchOn = on;
    }
    
    public static void setTorchBackground(ScanActivity activity, int drawable) {
        activity.setTorchButtonBackground(drawable);
    }
    
    public final void setTorchButtonBackground(int drawable) {
        torchButton.setBackgroundResource(drawable);
    }
    
    /**
     * Must run after initView, because the manager is built around barcodeView. The first torch
     * callback switches the button to the "on" drawable and sets mTorchOn, the second switches it
     * back; decoded results are routed to onBarcodeResult.
     */
    private void startCapture() {
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.b0(new CaptureManager.TorchListener() {
            @Override
            public void a() {
                setTorchBackground(ScanActivity.this, R.drawable.dimina_open_torch_on);
                setTorchOn(ScanActivity.this, true);
            }
            
            @Override
            public void b() {
                setTorchBackground(ScanActivity.this, R.drawable.dimina_open_torch_off);
                setTorchOn(ScanActivity.this, false);
            }
        });
        
        captureManager.p(this::onBarcodeResult);
        captureManager.f0();
    }
    
    /**
     * Runs only on the permission-granted path. It stores the listener before starting the
     * activity, so the new instance reports to it.
     */
    public static void launchScanner(ScanResultListener listener, Activity activity, List permissions) {
        scanListener = listener;
        Intent intent = new Intent();
        intent.setClass(activity, ScanActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * A denial is reported as a cancel, so the caller sees the same outcome as pressing back.
     */
    public static void onPermissionDenied(ScanResultListener listener, List permissions) {
        if (listener != null) {
            listener.onCancel();
        }
    }
    
    public static void onPermissionRefused(ScanResultListener listener, Context context, List permissions, RequestExecutor executor) {
        if (listener != null) {
            listener.onCancel();
        }
    }
    
    /**
     * Same as launchScanner, but the description travels as an extra so onCreate can show it while
     * the camera is not yet granted.
     */
    public static void launchScannerWithDesc(ScanResultListener listener, String desc, Activity activity, List permissions) {
        scanListener = listener;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CAMERA_PERMISSION_DESC, desc);
        intent.putExtras(bundle);
        intent.setClass(activity, ScanActivity.class);
        activity.startActivity(intent);
    }
    
    public static void onPermissionDeniedWithDesc(ScanResultListener listener, List permissions) {
        if (listener != null) {
            listener.onCancel();
        }
    }
    
    public static void onPermissionRefusedWithDesc(ScanResultListener listener, Context context, List permissions, RequestExecutor executor) {
        if (listener != null) {
            listener.onCancel();
        }
    }
    
    /**
     * A null or empty description takes the plain request; otherwise success launches with the
     * description attached. On either path scanListener is set only on success, and the denial
     * handlers call the given listener directly.
     */
    public static void startScan(Activity activity, String permissionDesc, ScanResultListener listener) {
        if (TextUtils.isEmpty(permissionDesc)) {
            requestCameraAndLaunch(activity, listener);
        } else {
            AndPermission.x(activity).runtime().permission(Manifest.permission.CAMERA).b(permissions -> launchScannerWithDesc(listener, permissionDesc, activity, permissions)).a(permissions -> onPermissionDeniedWithDesc(listener, permissions)).c((context, permissions, executor) -> onPermissionRefusedWithDesc(listener, context, permissions, executor)).start();
        }
    }
    
    public static void requestCameraAndLaunch(Activity activity, ScanResultListener listener) {
        AndPermission.x(activity).runtime().permission(Manifest.permission.CAMERA).b(permissions -> launchScanner(listener, activity, permissions)).a(permissions -> onPermissionDenied(listener, permissions)).c((context, permissions, executor) -> onPermissionRefused(listener, context, permissions, executor)).start();
    }
    
    
    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        barcodeView = findViewById(R.id.bv_scanner_container);
        View torchLayout = findViewById(R.id.torch_view);
        torchButton = findViewById(R.id.torch_button);
        
        ivBack.setOnClickListener(this::onBackClick);
        
        torchLayout.setOnClickListener(this::onTorchClick);
        
        // Decoding is limited to QR codes; no other barcode format is passed in.
        barcodeView.setDecodeFormats(new ArrayList<BarcodeFormat>() {{
            add(BarcodeFormat.QR_CODE);
        }});
        
        barcodeView.d(false);
    }
    
    /**
     * Delivers the decoded text and then finishes even when no listener is set.
     */
    public final void onBarcodeResult(BarcodeResult result) {
        String resultStr = result.h();
        if (scanListener != null) {
            scanListener.onSuccess(resultStr);
        }
        finish();
    }
    
    public final void onBackClick(View view) {
        onBackPressed();
    }
    
    /**
     * Does nothing until startCapture has created the manager. mTorchOn true leads to c0, false to
     * d0; the flag itself changes only through the torch callbacks.
     */
    public final void onTorchClick(View v) {
        if (captureManager == null) {
            return;
        }
        
        if (mTorchOn) {
            captureManager.c0();
        } else {
            captureManager.d0();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Reports a cancel before leaving, so a registered caller gets a fail reply when the user
        // backs out.
        if (scanListener != null) {
            scanListener.onCancel();
        }
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimina_scan_activity);

        // Only launchScannerWithDesc adds extras; a missing or empty description skips the dialog.
        if (getIntent() != null && getIntent().getExtras() != null) {

            String desc = getIntent().getExtras().getString(KEY_CAMERA_PERMISSION_DESC, "");

            // The dialog appears only while CAMERA is not granted, and it stays up until
            // onRequestPermissionsResult dismisses it.
            if (!TextUtils.isEmpty(desc) && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                PermissionDescInfo info = new PermissionDescInfo("相机权限使用说明", desc);
                permissionDescDialog = new DiminaPermissionDescDialog(this, info);
                permissionDescDialog.show();
            }
        }
        
        // initView must come first, since startCapture builds the CaptureManager around
        // barcodeView.
        initView();
        startCapture();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener so no callback is delivered through it after this activity is
        // gone.
        scanListener = null;
        captureManager.O();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        captureManager.P();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The explanation is only needed while the system prompt is open, so it is closed on any
        // result before the result is passed on to the capture manager.
        if (permissionDescDialog != null) {
            permissionDescDialog.dismiss();
            permissionDescDialog = null;
        }

        captureManager.Q(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        captureManager.R();
    }
    
    /**
     * onSuccess receives the decoded text; onCancel covers back navigation and a denied or refused
     * camera permission.
     */
    public interface ScanResultListener {
        void onSuccess(String result);
        
        void onCancel();
    }
    
}
