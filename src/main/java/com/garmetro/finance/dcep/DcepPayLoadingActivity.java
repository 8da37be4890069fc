/*
 * Loads the order's pay info behind a progress dialog and decides where payment continues. This
 * class is the IDcepPayInfoView given to the presenter; it handles showOrderInfo for status 0
 * (order info) and status 2 (prepay), plus showError and showPayResult. When the order has no
 * usable wallet list but has an app method, a prepay is requested and its wakeUpUrl opens the
 * external app. Otherwise the cashier DcepPayInfoActivity is started with the same params.
 * Failures go through finishWithError, which closes the screen, reports to the DcepTask callback
 * and destroys the task.
 */
package com.garmetro.finance.dcep;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.util.NetworkUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;
import com.garmetro.finance.dcep.presenter.DcepPayInfoPresenter;
import com.garmetro.finance.dcep.util.ApkUtil;
import com.garmetro.finance.dcep.util.DidipayRiskUtil;
import com.garmetro.finance.dcep.util.PageUtil;
import com.garmetro.finance.dcep.view.IDcepPayInfoView;

import java.util.List;

public class DcepPayLoadingActivity extends AppCompatActivity implements IDcepPayInfoView {
    /**
     * Holds this activity itself, set in onCreate and used as the Context for resources, checks
     * and intents.
     */
    public DcepPayLoadingActivity activity;
    public DcepPayParams payParams;
    public ProgressDialogFragment loadingDialog;
    public DcepPayInfoPresenter payInfoPresenter;

    private boolean isParamsMissing(DcepPayParams params) {
        return params == null;
    }

    private void showLoading() {
        // The dialog is built once and reused; the isAdded check stops a second show call from
        // adding it twice.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogFragment();
            String msg = ResourcesHelper.getString(activity, R.string.dcep_loading_);
            loadingDialog.setContent(msg, false);
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "");
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Order: the screen is closed first, then the callback gets the message with a null map, then
     * the shared task is destroyed.
     */
    public final void finishWithError(String msg) {
        dismissAndFinish();
        DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
        if (callBack != null) {
            callBack.onFailed(msg, null);
        }
        DcepTask.getInstance().destroy();
    }

    public final void dismissAndFinish() {
        dismissLoading();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightingCompat.h(this, true);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dcep_activity_loading_layout);
        DidipayRiskUtil.init(getApplicationContext());
        activity = this;
        payParams = (DcepPayParams) getIntent().getSerializableExtra("dcep_pay_params");

        // Without params the activity finishes before the HTTP manager or presenter is created, so
        // onDestroy later finds a null presenter.
        if (isParamsMissing(payParams)) {
            finish();
            return;
        }
        // Full-screen, centred window for the loading state, unlike the bottom-anchored,
        // wrap-content cashier sheet.
        getWindow().setLayout(-1,-1);
        getWindow().setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(false);
        DcepHttpManager.getInstance().init(activity, payParams);
        // The request is started before the dialog is shown; results are handled by this view's
        // methods below.
        payInfoPresenter = new DcepPayInfoPresenter(this);
        payInfoPresenter.getPayInfo();
        showLoading();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed only if onCreate got far enough to create it.
        if (payInfoPresenter != null) {
            payInfoPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back closes the loading screen and reports a cancel rather than a failure, and the
            // key is consumed.
            dismissAndFinish();
            DcepTask.CallBack callBack = DcepTask.getInstance().getCallback();
            if (callBack != null) {
                callBack.onCancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty: this screen shows its one loading dialog from onCreate and dismisses it in the
     * result handlers.
     */
    @Override
    public void showLoading(int status) {

    }

    @Override
    public void showError(int status) {
        if (!PageUtil.isPageAvailable(activity)) {
            return;
        }
        // Example: if the prepay (status 2) fails while the network is down, the tip becomes the
        // network-error string. For other statuses, or with the network up, the pay-timeout string
        // is kept.
        String tip = activity.getResources().getString(R.string.dcep_pay_timeout);
        dismissLoading();

        // status 0: 获取支付信息, 2: 预下单
        if (status == 0 || status == 2) {
            if (!NetworkUtil.isAvailable(activity)) {
                tip = activity.getResources().getString(R.string.dcep_network_error);
            }
        }
        finishWithError(tip);
    }

    @Override
    public void setCurMethodWalletInfo(DcepOrderInfo.PayWalletInfoInfoBean payWalletInfoInfoBean) {

    }

    @Override
    public void showOrderInfo(Object data, int status) {
        if (!PageUtil.isPageAvailable(activity)) {
            return ;
        }
        if (status == 2) {
            /*
             *预下单
             */
            DcepUnifyResponse<DcepPayResponse> response = null;
            // Any other payload type leaves response null, which falls to the empty-link failure
            // below.
            if (data instanceof DcepUnifyResponse) {
                response = (DcepUnifyResponse<DcepPayResponse>) data;
            }
            dismissLoading();
            if (response != null && response.data != null && !TextUtils.isEmpty(response.data.wakeUpUrl)) {
                // The external app is launched only when the checked package is installed;
                // otherwise the not-installed message ends the task.
                if (ApkUtil.isAppInstalled(activity, "cn.gov.pbc.dcep")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(response.data.wakeUpUrl);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        // This screen closes right after the hand-off without reporting anything
                        // to the callback.
                        dismissAndFinish();
                    } catch (Exception e) {
                        // A failure to start the link, such as no activity able to handle it, is
                        // reported as an unsupported app version.
                        finishWithError(activity.getResources().getString(R.string.dcep_app_version_no_support));
                        return;
                    }
                } else {
                    finishWithError(activity.getResources().getString(R.string.dcep_no_install));
                }
            } else {
                finishWithError(activity.getResources().getString(R.string.dcep_jump_link_empty));
            }
        } else if (status == 0) {
            DcepOrderInfo orderInfo = null;
            if (data instanceof DcepOrderInfo) {
                orderInfo = (DcepOrderInfo) data;
            }
            // Any other payload on status 0 is treated as a failed lookup and handed to
            // showPayResult for its error message.
            if (orderInfo == null) {
                showPayResult(data,status);
                return ;
            }
            // The order info is stored on DcepTask before branching, so it is in place whichever
            // path follows.
            DcepTask.getInstance().setPayInfo(orderInfo);
            List<DcepOrderInfo.PayMethodInfoBean> payMethodList = orderInfo.payMethodInfoList;
            DcepOrderInfo.PayMethodInfoBean walletMethod = null, appMethod = null;
            String bankCode = "";
            boolean bankValid = false;
            if (payMethodList != null && !payMethodList.isEmpty()) {
                // Only the first wallet entry and the first app entry are kept; later duplicates
                // are ignored.
                for (DcepOrderInfo.PayMethodInfoBean item : payMethodList) {
                    if (TextUtils.equals(item.payMethod, DcepConstants.PAY_METHOD_WALLET)) {
                        if (walletMethod == null) {
                            walletMethod = item;
                        }
                    } else if (TextUtils.equals(item.payMethod, DcepConstants.PAY_METHOD_APP) && appMethod == null) {
                        appMethod = item;
                    }
                }
            }

             // Worked cases: [app, wallet with an empty walletInfoList] takes the app path with
             // bankCode "app". [wallet with two wallets, app] and an empty list both go to the
             // cashier page.
             if (walletMethod == null || walletMethod.walletInfoList == null || walletMethod.walletInfoList.isEmpty()) {
                if (appMethod != null) {
                    bankCode = appMethod.payMethod;
                    bankValid = true;
                }
            }
            if (bankValid) {
                /*
                 *跳转APP支付页面
                 */
                String callBackUrl = buildCallbackUrl();
                // The install check is made before the prepay, so no prepay request is sent when
                // the app is missing.
                if (ApkUtil.isAppInstalled(activity, "cn.gov.pbc.dcep")) {
                    if (payInfoPresenter != null) {
                        payInfoPresenter.prePay(null, null, callBackUrl, bankCode);
                    }
                } else {
                    dismissLoading();
                    finishWithError(activity.getResources().getString(R.string.dcep_no_install));
                }

            } else {
                /*
                 *跳转数币收银台
                 */
                dismissLoading();
                // The cashier page gets the same params extra and this activity finishes, so the
                // loading screen does not stay behind it.
                Intent intent = new Intent(activity, DcepPayInfoActivity.class);
                intent.putExtra("dcep_pay_params", payParams);
                activity.startActivity(intent);
                activity.finish();
            }
        }

    }

    public String buildCallbackUrl() {
        // The value returned by WsgSecInfo.n0 becomes the path segment between unipay and dcep in
        // the callback scheme.
        String uid = WsgSecInfo.n0(activity);
        String callbackScheme = String.format("exampleapp://unipay/%s/dcep", uid);
        return callbackScheme;
    }

    @Override
    public void showResultWaiting() {

    }


    @Override
    public void showPayTimeout() {

    }

    @Override
    public void showPayResult(Object data, int status) {
        if (!PageUtil.isPageAvailable(activity)) {
            return;
        }
        dismissLoading();
        String msg = activity.getResources().getString(R.string.dcep_pay_failure);
        // Only status 0 reads a message from data. A DcepUnifyResponse with a non-empty errorMsg
        // supplies it; null data keeps the default. Any other type throws ClassCastException,
        // which is caught, so the default failure string is kept.
        if(status == 0){
            try{
                final DcepUnifyResponse unifyResponse = (DcepUnifyResponse)data;
                if(unifyResponse != null && !TextUtils.isEmpty(unifyResponse.errorMsg)){
                    msg = unifyResponse.errorMsg;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        finishWithError(msg);
    }
}
