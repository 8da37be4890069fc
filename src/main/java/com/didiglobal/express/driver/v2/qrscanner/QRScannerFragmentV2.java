/*
 * Hosts a camera barcode scanner inside the main page container, with gallery import as a second
 * source. onViewCreated binds views, shows a camera tip when permission is missing, and starts a
 * CaptureManager whose decode callback feeds onScanResult. onResume and onPause call into the
 * manager and update the main activity's dev info, and onDestroyView releases the manager and
 * drops view references. Gallery images are decoded by imageReader into the same onScanResult.
 * Results go to EDMainActivity with the scan mode read from the arguments, and the page is then
 * popped. Outside that activity, exiting falls back to the activity's back press.
 */
package com.didiglobal.express.driver.v2.qrscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.dqr.ResultPoint;
import com.didi.drouter.annotation.Router;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PrivacyDialogUtils;
import com.didiglobal.express.driver.utils.QRCodeImageReader;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.didiglobal.express.driver.v2.router.FragmentArgsBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * QRScannerFragmentV2 —— EDMainActivity 内页扫码页（v2 容器形态）
 * -----------------------------------------------------------------------------------------------
 * <p>路由：{@value #ROUTE_URI}（Router 属性无变量，使用固定字符串）。
 */
@Router(scheme = "ed", host = "router", path = "/fragment/qr_scanner_v2")
public class QRScannerFragmentV2 extends Fragment {

    public static final String LOG_TAG = "QRScannerFragmentV2";

    /** 路由 URI。 */
    public static final String ROUTE_URI = "ed://router/fragment/qr_scanner_v2";

    /**
     * Matched in onActivityResult to recognise the gallery pick.
     */
    public static final int REQUEST_PICK_IMAGE = 1001;
    /** 相册读取权限请求码（媒体访问）。 */
    public static final int REQUEST_STORAGE_PERMISSION = 1002;

    /** 调用方通过 {@code setArguments(bundle(ARG_SCAN_MODE, mode))} 指定扫码模式。默认 {@link #SCAN_MODE_NORMAL}。 */
    public static final String ARG_SCAN_MODE = "arg_scan_mode";
    /** 常规扫码。 */
    public static final int SCAN_MODE_NORMAL = 1;
    /** 跳转扫码。 */
    public static final int SCAN_MODE_JUMP = 2;

    /** 从相册选取图片时使用 {@link QRCodeImageReader} 的解码适配器。 */
    public final QRCodeImageReader imageReader = new QRCodeImageReader();

    /**
     * 工厂桥接：复制路由传入的参数，作为 Fragment 的参数。
     */
    public static final class Factory implements FragmentArgsBuilder {
        public static final Factory INSTANCE = new Factory();

        @Override
        public Bundle buildArgs(String routeUri, Bundle rawArgs) {
            // Entries are copied into a new Bundle so the router's own Bundle is not reused. A
            // null rawArgs gives empty arguments, and getScanMode then falls back to normal mode.
            Bundle bundle = new Bundle();
            if (rawArgs != null) {
                bundle.putAll(rawArgs);
            }
            return bundle;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * runs only the delayed camera retry.
     */
    public final Handler handler = new Handler();
    /**
     * Set in startCamera and nulled in onDestroyView. Every use checks for null because the
     * delayed retry and the lifecycle callbacks can run when no manager exists.
     */
    @Nullable
    public CaptureManager captureManager;
    @Nullable
    public DecoratedBarcodeView barcodeView;
    @Nullable
    public ViewfinderView viewfinder;
    @Nullable
    public View loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_qr_scanner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The tip is only shown here; startCamera runs whether or not permission is held. A denial
        // reported to onRequestPermissionsResult exits the scanner.
        if (!hasCameraPermission()) {
            FragmentActivity act = getActivity();
            if (act != null) {
                PrivacyDialogUtils.showSimplePrivacyDialog(act, getString(R.string.permission_camera_tip));
            }
        }
        startCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when startCamera returned early for lack of an activity or a barcode view.
        if (captureManager != null) {
            captureManager.v();
        }
        // Pairs with clearDevInfoView in onPause, so the dev info tracks only the resumed scanner.
        EDMainActivity main = getMainActivity();
        if (main != null) {
            main.updateDevInfo(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.s();
        }
        EDMainActivity main = getMainActivity();
        if (main != null) {
            main.clearDevInfoView();
        }
    }

    @Override
    public void onDestroyView() {
        // The manager is released before the view references are dropped, since it was built
        // around barcodeView.
        if (captureManager != null) {
            captureManager.q();
            captureManager = null;
        }
        // Views are nulled so this fragment instance does not keep the destroyed view tree
        // reachable.
        barcodeView = null;
        viewfinder = null;
        loadingView = null;
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The privacy tip shown before either permission request is dismissed whatever the
        // outcome.
        PrivacyDialogUtils.dismissDialog();
        // The storage result is handled here and never reaches the capture manager. On grant, the
        // pick is retried with a null view, which pickImageFromGallery does not use.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (hasStoragePermission()) {
                pickImageFromGallery(null);
            }
            return;
        }
        // Any other request code is treated as the camera's. A first-result denial, such as
        // {PERMISSION_DENIED}, exits the scanner, while an empty array from an interrupted request
        // does not.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            exitScanner();
        }
        // The result is still forwarded after an exit, so the manager receives every non-storage
        // result.
        if (captureManager != null) {
            captureManager.u(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives without RESULT_OK and is ignored silently.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            if (data == null || data.getData() == null) {
                return;
            }
            // A successful decode goes through the same onScanResult as a camera hit. A failure
            // only shows a toast and leaves the scanner open.
            imageReader.decodeImage(new WeakReference<>(act),
                    data.getData(),
                    this::onScanResult,
                    errMsg -> ToastUtils.show(act, getString(R.string.toast_recognition_failed_please_try_again)));
        }
    }

    // ---------- UI 初始化 ----------
    public final void initViews(View view) {
        ToolBar toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackIcon();
        TextView leftView = toolBar.getLeftView();
        leftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hm_icon_black_back, 0, 0, 0);
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onLeftClick() {
                // Only the left button acts, leaving the scanner the same way as every other exit.
                exitScanner();
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCloseClick() {
            }
        });
        barcodeView = view.findViewById(R.id.bv_scanner_container);
        loadingView = view.findViewById(R.id.zxing_rl_surface_loading);
        viewfinder = view.findViewById(R.id.zxing_viewfinder_view);
        // The viewfinder flag starts false, and the state listener's e callback later sets it
        // true.
        viewfinder.setAnimeFlag(false);
        // The method reference passes the clicked view, which pickImageFromGallery does not use.
        view.findViewById(R.id.lly_gallery_import).setOnClickListener(this::pickImageFromGallery);
    }

    public final void startCamera() {
        Activity act = getActivity();
        // Without an activity or a barcode view no manager is built, and every later manager call
        // is skipped by its null check.
        if (act == null || barcodeView == null) {
            return;
        }
        // Built around barcodeView; onDestroyView is the only place it is released.
        captureManager = new CaptureManager(act, barcodeView);
        captureManager.h(new BarcodeCallback() {
            @Override
            public void a(BarcodeResult result) {
                // Every decode from the manager goes to onScanResult, so a subclass override such
                // as the H5 variant takes effect here too.
                onScanResult(result);
            }

            @Override
            public void b(List<ResultPoint> resultPoints) {
            }
        });
        captureManager.e(new CameraPreview.StateListener() {
            @Override
            public void b() {
            }

            @Override
            public void a() {
            }

            @Override
            public void d() {
                if (viewfinder != null) {
                    viewfinder.setAnimeFlag(false);
                }
            }

            @Override
            public void e() {
                hideLoading();
                if (viewfinder != null) {
                    viewfinder.setAnimeFlag(true);
                }
            }

            @Override
            public void c(@Nullable Exception cameraError) {
                // 相机出错后延迟重试
                handler.postDelayed(() -> {
                    // The field is read when the retry runs, so a manager released and nulled in
                    // onDestroyView within the 2000 ms is not touched.
                    if (captureManager != null) {
                        captureManager.v();
                    }
                }, 2000);
                LogService.getInstance().errorWithTag(LOG_TAG,
                        cameraError == null ? "cameraError null" : cameraError.getMessage());
            }
        });
    }

    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // ---------- 扫码结果处理 ----------
    public void onScanResult(@Nullable BarcodeResult result) {
        // A null result is still delivered, as a null value.
        String value = result == null ? null : result.l();
        LogService.getInstance().infoWithTag(LOG_TAG, "scan result: " + value);
        EDMainActivity main = getMainActivity();
        if (main != null) {
            // The mode comes from the arguments, so the activity can tell normal scans from jump
            // scans.
            main.deliverQrScannerResult(getScanMode(), value);
            main.popCurrentPage(true);
        } else {
            // Outside EDMainActivity there is no receiver, so the value is dropped and the scanner
            // just exits.
            exitScanner();
        }
    }

    public final void pickImageFromGallery(@Nullable View v) {
        // Without media permission the request path runs instead, and onRequestPermissionsResult
        // calls back here once permission is granted.
        if (hasStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            requestStoragePermission();
        }
    }

    // ---------- 工具方法 ----------
    @Nullable
    public EDMainActivity getMainActivity() {
        FragmentActivity act = getActivity();
        // Null when the fragment is detached or hosted by another activity, and every caller then
        // takes its fallback path.
        return act instanceof EDMainActivity ? (EDMainActivity) act : null;
    }

    public void exitScanner() {
        EDMainActivity main = getMainActivity();
        if (main != null) {
            // Returning here keeps the back-press fallback from also running.
            main.popCurrentPage(true);
            return;
        }
        Activity act = getActivity();
        if (act != null) {
            act.onBackPressed();
        }
    }

    public boolean hasCameraPermission() {
        String[] perm = new String[]{Manifest.permission.CAMERA};
        FragmentActivity act = getActivity();
        // False when the fragment is detached, which makes onViewCreated show the camera tip.
        return act != null && PermissionUtils.hasPermissions(act, perm);
    }

    public final boolean hasStoragePermission() {
        FragmentActivity act = getActivity();
        return act != null && PermissionUtils.hasPermissions(act, FileUtil.getMediaPermissions());
    }

    public final void requestStoragePermission() {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        // The tip is shown before the system request and dismissed in onRequestPermissionsResult.
        PrivacyDialogUtils.showSimplePrivacyDialog(act, getString(R.string.permission_read_tip));
        requestPermissions(FileUtil.getMediaPermissions(), REQUEST_STORAGE_PERMISSION);
    }

    /** 解析扫码模式，缺省为常规扫码。 */
    public final int getScanMode() {
        Bundle args = getArguments();
        if (args == null) {
            return SCAN_MODE_NORMAL;
        }
        int mode = args.getInt(ARG_SCAN_MODE, SCAN_MODE_NORMAL);
        // Any value other than SCAN_MODE_JUMP collapses to normal. For example, 2 stays 2, while
        // 0, 3 or a missing key give 1.
        return mode == SCAN_MODE_JUMP ? SCAN_MODE_JUMP : SCAN_MODE_NORMAL;
    }
}
