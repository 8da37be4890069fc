/*
 * Lets the user get a QR code string either from the live camera or from a picture picked in the
 * gallery, and hands it back to the caller as the "scanStr" extra with RESULT_OK. onCreate sets up
 * the toolbar and views, then builds the CaptureManager, whose callbacks send a decoded result to
 * onScanResult and switch the loading view and the viewfinder animation. The lifecycle methods
 * pass on to the manager. The gallery path first checks media permission, asks for it when it is
 * missing, and reopens the gallery from onRequestPermissionsResult once it is granted. A picked
 * image is decoded by QRCodeImageReader into the same onScanResult, so both paths end the activity
 * the same way.
 */
package com.didiglobal.express.driver.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.didi.dqr.ResultPoint;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseActivity;
import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PrivacyDialogUtils;
import com.didiglobal.express.driver.utils.QRCodeImageReader;
import com.didiglobal.express.driver.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 二维码扫描Activity
 */
public class QRScannerActivity extends BaseActivity {

    public static final String TAG = "QRScannerActivity";
    public static final int REQUEST_PICK_IMAGE = 1001;
    /**
     * Only this code is handled in onRequestPermissionsResult; any other request code falls
     * through to the deny check and is passed on to the CaptureManager.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1002;

    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;
    public View loadingView;
    public ViewfinderView viewfinderView;
    /**
     * Created during construction on the main thread, so the delayed preview retry posted through
     * it runs on the UI thread; onDestroy clears it.
     */
    public Handler handler = new Handler();
    public QRCodeImageReader qrCodeImageReader = new QRCodeImageReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        // Must run before initCameraScanner because it assigns barcodeView, which the
        // CaptureManager constructor takes; in the reverse order the manager would get null.
        initToolBar();
        // The dialog is only a hint and setup goes on without waiting; it is dismissed when a
        // permission result comes back.
        if (!hasCameraPermission()) {
            PrivacyDialogUtils.showSimplePrivacyDialog(this, getString(R.string.permission_camera_tip));
        }
        initCameraScanner();
        //防止手机锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // captureManager is assigned in onCreate, so this relies on onCreate having finished.
        captureManager.v();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.s();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending 2-second retry so it cannot call into captureManager after q() below.
        handler.removeCallbacksAndMessages(null);
        captureManager.q();
    }

    /**
     * 设置ToolBar
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.tool_bar);
        toolBar.setBackIcon();
        toolBar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.hm_icon_black_back, 0, 0, 0);
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onCloseClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.bv_scanner_container);
        //避免显示刚启动的相机黑色闪屏的页面
        loadingView = findViewById(R.id.zxing_rl_surface_loading);
        viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        // 取消居中直线动画
        viewfinderView.setAnimeFlag(false);

        // openGallery ignores its View argument, which is why onRequestPermissionsResult can call
        // it with null.
        findViewById(R.id.lly_gallery_import).setOnClickListener(this::openGallery);
    }

    /**
     * Shared by the camera callback and the gallery decode, so the first result from either path
     * sets the result and closes the activity.
     */
    public void onScanResult(BarcodeResult result) {
        //得到扫描的结果
        String rdtStr = result.l();
        LogService.getInstance().infoWithTag(TAG, "scan result: " + rdtStr);
        Intent it = new Intent();
        it.putExtra("scanStr", rdtStr);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    public boolean hasCameraPermission() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            return true;
        }
        return false;
    }

    public final boolean hasStoragePermission() {
        return PermissionUtils.hasPermissions(this, FileUtil.getMediaPermissions());
    }


    public final void hideLoadingView() {
        //加载完成去掉黑色背景
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs barcodeView to be set already. Each call to the error callback c schedules another
     * retry 2000 ms later, so repeated errors keep retrying every two seconds until onDestroy
     * removes the callbacks. Callback d stops the viewfinder animation, and e hides the loading
     * cover and starts the animation again.
     */
    public final void initCameraScanner() {
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.h(new BarcodeCallback() {
            @Override
            public void a(BarcodeResult result) {
                onScanResult(result);
            }

            @Override
            public void b(List<ResultPoint> resultPoints) {
            }
        });

        captureManager.e(new CameraPreview.StateListener() {
            @Override
            public void a() {
            }

            @Override
            public void b() {

            }

            @Override
            public void c(Exception e) {
                // 预览出错，2秒后重试
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureManager.v();
                    }
                }, 2000);
                LogService.getInstance().errorWithTag(TAG, e.getMessage());
            }

            @Override
            public void d() {
                viewfinderView.setAnimeFlag(false);
            }

            @Override
            public void e() {
                //加载完成
                hideLoadingView();
                viewfinderView.setAnimeFlag(true);
            }
        });
    }

    public final void requestStoragePermission() {
        PrivacyDialogUtils.showSimplePrivacyDialog(this, getString(R.string.permission_read_tip));
        // The dialog is shown alongside the system prompt and is dismissed at the top of
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, FileUtil.getMediaPermissions(), REQUEST_STORAGE_PERMISSION);
    }

    public final void openGallery(View v) {
        if (hasStoragePermission()) {
            // Lets the user pick any image from external media; the choice comes back in
            // onActivityResult under REQUEST_PICK_IMAGE.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PrivacyDialogUtils.dismissDialog();
        // Permission is checked again rather than read from grantResults. If it is still missing,
        // nothing happens, and the early return keeps this result away from the deny check and the
        // manager.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (hasStoragePermission()) {
                openGallery(null);
            }
            return;
        }

        // For any other request, a denied first permission closes the activity, for example when
        // the camera is refused; the manager below still receives the result.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                finish();
            }
        }

        captureManager.u(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and an empty reply.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri imageUri = data.getData();
        if (imageUri == null) {
            return;
        }
        // The activity goes in as a WeakReference, so this reference does not keep it alive. A
        // decoded string takes the same onScanResult path as a camera scan, and a failure only
        // shows a retry toast, leaving the scanner open.
        qrCodeImageReader.decodeImage(
                new WeakReference<Activity>(QRScannerActivity.this),
                        imageUri,
                this::onScanResult,
                s -> ToastUtils.show(getThisContext(), getString(R.string.toast_recognition_failed_please_try_again)));
    }

}
