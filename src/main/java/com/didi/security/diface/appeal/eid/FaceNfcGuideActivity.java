/*
 * Shows the guide page for reading an ID card over NFC. Texts and the preview image come from the
 * FaceNfcGuideResult in the intent, and colors and report parameters from the FaceNfcFacade
 * singleton. The read button checks NFC. If it is on, the page opens FaceNfcDetectActivity and
 * closes; otherwise it shows a permission hint for three seconds and a dialog asking to turn NFC
 * on. The back button and the back key both open an exit dialog, which can end the SDK with
 * FACE_APPEAL_DENY.
 */
package com.didi.security.diface.appeal.eid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.diface.R;
import com.didichuxing.dfbasesdk.act.DiSafetyBaseActivity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

/**
 * NFC上传页面引导页面
 */
public class FaceNfcGuideActivity extends DiSafetyBaseActivity implements View.OnClickListener {

    /**
     * Key shared by start and handleIntent. The value travels as a Serializable extra.
     */
    public static final String EXTRA_PARAMS = "params";
    //guide info
    public FaceNfcGuideResult guideResult;
    public TextView titleView;
    public TextView contentView;
    public ImageView cardImageView;
    public View permissionLayout;
    public Button readButton;

    public float screenWidth;
    public float idcardWidth;
    public float rightMargin;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // initView dereferences this without a null check, so the page must be launched through
        // start with a non-null result.
        guideResult = (FaceNfcGuideResult) intent.getSerializableExtra(EXTRA_PARAMS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.onesdk_face_nfc_activity_layout;
    }

    @Override
    public void initView() {
        // The page-show event is reported before any view is bound.
        createBuryPoint().reportPageShow();
        permissionLayout = findViewById(R.id.ly_permission);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        readButton = (Button) findViewById(R.id.tv_read_idcard);
        // Gradient colors are the ones applyViewColor set while the guide response was handled.
        readButton.setBackground(ViewColorUtils.getGradientBackground(FaceNfcFacade.getInstance().getViewColor().gradientStartColor, FaceNfcFacade.getInstance().getViewColor().gradientEndColor));
        readButton.setOnClickListener(this);
        readButton.setVisibility(View.VISIBLE);
        cardImageView = (ImageView) findViewById(R.id.iv_idcard);
        cardImageView.setVisibility(View.VISIBLE);
        // Centers the card horizontally: rightMargin = (screenWidth - idcardWidth) / 2, rounded by
        // adding 0.5 and truncating. For example, a 1080 px screen and a 600 px card give 240. Any
        // failure, such as the layout params not being FrameLayout params, is swallowed and the
        // layout margin stays.
        try {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            idcardWidth = getResources().getDimension(R.dimen.face_nfc_idcard_width);
            rightMargin = (screenWidth - idcardWidth) / 2;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardImageView.getLayoutParams();
            layoutParams.rightMargin = (int) (rightMargin + 0.5f);
            cardImageView.setLayoutParams(layoutParams);
        } catch (Throwable throwable) {

        }
        // TextUtils.isEmpty covers both null and empty, so either falls back to the local string.
        titleView.setText(TextUtils.isEmpty(guideResult.cardImgDesc) ? getResources().getString(R.string.onesdk_face_nfc_default_page_title) : guideResult.cardImgDesc);
        contentView.setText(TextUtils.isEmpty(guideResult.hintWriting) ? getResources().getString(R.string.onesdk_face_nfc_please_prepare_idcard) : guideResult.hintWriting);
        DiSafetyImageLoader.with(this).load(guideResult.previewUrl).into(cardImageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置状态栏自己管理
        OneStatusBarUtil.setFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, FaceNfcGuideResult guideResult) {
        Intent intent = new Intent(context, FaceNfcGuideActivity.class);
        intent.putExtra(EXTRA_PARAMS, guideResult);
        // Needed because the facade starts this page from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_read_idcard == id) {
            createBuryPoint().reportReadClick();
            checkNfcAndProceed();
        } else if (R.id.iv_back == id) {
            showExitDialog();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public final void checkNfcAndProceed() {
        // The NFC state is reported on every tap of the read button.
        boolean isNfcOpen = NfcUtil.isNfcEnabled(this);
        createBuryPoint().reportNfcEnabled(isNfcOpen);
        if (!isNfcOpen) {
            // The pending hide is removed before a new one is posted, so repeated taps restart the
            // 3000 ms timer instead of hiding early.
            DiSafetyThreadManager.getMainHandler().removeCallbacks(hideLoadingRunnable);
            setPermissionVisible(true);
            DiSafetyThreadManager.getMainHandler().postDelayed(hideLoadingRunnable, 3000);
            showOpenNfcDialog();
        } else {
            openDetectActivity();
        }
    }

    private void showOpenNfcDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.onesdk_face_nfc_open_nfc_layout, null);
        TextView tvTryCapture = (TextView) customView.findViewById(R.id.tv_try_capture);
        // The hint text uses the facade theme color, or df_theme_color when it cannot be parsed.
        tvTryCapture.setTextColor(ViewColorUtils.parseColor(FaceNfcFacade.getInstance().getViewColor().themeColor, getResources().getColor(R.color.df_theme_color)));
        createDialog().showAppealOpenNfcDialog(customView, null);
    }

    /**
     * Posted by checkNfcAndProceed to hide the permission hint again.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            setPermissionVisible(false);
        }
    };

    private void setPermissionVisible(boolean visible) {
        permissionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void openDetectActivity() {
        // finish keeps the guide page out of the back stack once detection starts.
        FaceNfcDetectActivity.start(this, guideResult);
        finish();
    }

    private void showExitDialog() {
        createBuryPoint().reportExitShow();
        // The first listener does nothing, so that choice only closes the dialog. The second
        // closes the page, reports exit and the SDK result with FACE_APPEAL_DENY, then exits the
        // SDK.
        createDialog().showAppealQuitDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                finish();
                OneSdkError oneSdkError = OneSdkError.FACE_APPEAL_DENY;
                createBuryPoint().reportExit(oneSdkError.code);
                createBuryPoint().reportSdkResult(oneSdkError.code);
                OneSdkManager.exitWithReport(oneSdkError, null);
            }
        });
    }

    private BuryPoint createBuryPoint() {
        // A new BuryPoint is built for each report, so each one picks up the current facade
        // parameters.
        return new BuryPoint(createBusinessParam());
    }

    private BuryPoint.BusinessParam createBusinessParam() {
        // Reports use oneId and faceBizCode from the facade, not the eidAppealSessionId and
        // nfcBizCode sent with the guide request.
        FaceNfcAppealParam appealParam = FaceNfcFacade.getInstance().getAppealParam();
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.oneId = appealParam.oneId;
        businessParam.token = appealParam.token;
        businessParam.bizCode = appealParam.faceBizCode;
        businessParam.algo = 0;
        businessParam.pageId = "eid_guidepg";
        businessParam.product = 1;
        return businessParam;
    }

    private OneSdkDialog createDialog() {
        // Every dialog gets the facade theme color, falling back to df_theme_color.
        OneSdkDialog dialog = new OneSdkDialog(this).setThemeColor(ViewColorUtils.parseColor(FaceNfcFacade.getInstance().getViewColor().themeColor, getResources().getColor(R.color.df_theme_color)));
        dialog.setBusinessParam(createBusinessParam());
        return dialog;
    }

}
