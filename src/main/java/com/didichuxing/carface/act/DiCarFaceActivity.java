package com.didichuxing.carface.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.didi.sec.algo.AlphaCarFace;
import com.didi.sec.algo.AlphaCarFaceConfig;
import com.didi.sec.algo.CallbackAdapter;
import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.R;
import com.didichuxing.carface.http.HttpRequester;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.carface.toolkit.CarFaceWrapper;
import com.didichuxing.carface.toolkit.MarkPicProcessor;
import com.didichuxing.carface.toolkit.StatisticsCallback;
import com.didichuxing.carface.view.MaskView;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Queue;

/**
 * The live capture of the car: the back camera's preview frames go to the car detector under the
 * mask; its captured picture is sent to verify. Started from the guide page it answers the page
 * (4 verified, 5 left, 8 failed); started directly it ends the check itself (0, 102, 103). A check
 * that finds no car within DETECT_TIMEOUT_MS fails.
 */
public class DiCarFaceActivity extends DiCarFaceBaseActivity implements SurfaceHolder.Callback {

    static final long DETECT_TIMEOUT_MS = 30_000L;

    public static void start(Context context, GuideResult guideResult) {
        Intent intent = new Intent(context, DiCarFaceActivity.class);
        intent.putExtra(DiCarFaceGuideActivity.RESULT_PARAM_KEY, guideResult);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlphaCarFace detector;
    private AlphaCarFaceConfig.Callback.Picture picture;
    private final StatisticsCallback statistics = new StatisticsCallback();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            end(8, 103);
        }
    };

    public GuideResult guideResult;
    public boolean fromGuidePage;
    public MaskView maskView;
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected int getLayoutResId() {
        return R.layout.dcf_activity_car_face;
    }

    @Override
    protected void onParseIntent(Intent intent) {
        guideResult = (GuideResult) intent.getSerializableExtra(DiCarFaceGuideActivity.RESULT_PARAM_KEY);
        fromGuidePage = "guidePage".equals(intent.getStringExtra("source_param"));
    }

    @Override
    protected void onContentReady() {
        maskView = findViewById(R.id.dcf_mask);
        SurfaceView preview = findViewById(R.id.dcf_preview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.dcf_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(5, 102);
            }
        });
        detector = new AlphaCarFace(new AlphaCarFaceConfig.Builder(this).setCallback(new CarFaceWrapper(
                Arrays.<AlphaCarFaceConfig.Callback>asList(statistics, new CallbackAdapter() {
                    @Override
                    public void onPictureQueue(Picture originPicture, Queue<Picture> otherPictures) {
                        picture = originPicture;
                    }

                    @Override
                    public void onFinish(AlphaCarFaceConfig.ISuccessCallback successCallback) {
                        verify();
                    }
                }))).build());
    }

    /** Sends the captured picture to verify; the server's answer ends the check. */
    private void verify() {
        handler.removeCallbacks(timeout);
        byte[] jpg;
        try {
            jpg = MarkPicProcessor.toJpegBytes(MarkPicProcessor.toBitmap(picture.rgba, picture.width, picture.height));
        } catch (IOException e) {
            LogUtils.logStackTrace(e);
            end(8, 103);
            return;
        }
        byte[] ek = Encrypter.generateKey();
        JSONObject extra = new JSONObject();
        try {
            extra.put("sc", Encrypter.encryptKey(ek));
        } catch (JSONException e) {
            LogUtils.logStackTrace(e);
        }
        showLoading();
        DiCarFaceParameters parameters = DiCarFaceManage.getInstance().getParameters();
        HttpRequester.getInstance(this).getRequester().verify(parameters.getSessionId(), parameters.getToken(),
                new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encrypt(jpg, ek), "timeoutImg.jpg"),
                coordinate(picture.car), coordinate(picture.carPlate), 0, "成功", extra.toString(),
                HttpUtils.getParams(), new AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult data, int code, String message) {
                        hideLoading();
                        if (data != null && data.success) {
                            end(4, 0);
                        } else {
                            end(8, 103);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String message) {
                        hideLoading();
                        end(8, 103);
                    }
                });
    }

    private static String coordinate(RectF rect) {
        return (int) rect.left + "," + (int) rect.top + "," + (int) rect.right + "," + (int) rect.bottom;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        detector.restart();
        handler.postDelayed(timeout, DETECT_TIMEOUT_MS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(timeout);
        detector.exit();
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        end(5, 102);
    }

    /** Answers the guide page with pageCode, or ends the check with checkCode. */
    private void end(int pageCode, int checkCode) {
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacks(timeout);
        statistics.onExit();
        if (fromGuidePage) {
            setResult(pageCode);
            finish();
        } else {
            finishWithResult(DiCarFaceResult.create(checkCode));
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    detector.detect(data, size.width, size.height);
                }
            });
            if (holder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            LogUtils.logStackTrace(e);
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.logStackTrace(e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }
}
