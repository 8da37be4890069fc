/*
 * Hosts HummerExternalPayView in the shared payment flow. The base class inflates the layout,
 * places the view returned here into the container, calls initPayManager and then starts payment.
 * Before the biz manager is built, the parameters are forced to type 1 and page name "unipay".
 * Results from activities this screen launches are re-sent as a local broadcast. The screen also
 * registers with AppManager, so that when it is destroyed it can finish a HummerPayActivity that
 * AppManager reports as current.
 */
package com.didi.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.pay.HummerExternalPayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.router.AppManager;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.payment.hummer.utils.UPRavenUtil;

public class HummerOneCarExternalActivity extends HummerPayBaseActivity {

    public static final String MODULE = "HummerOnecarPayActivity";

    public ViewGroup rootView;
    public HummerExternalPayView externalPayView;

    // 广播 Action
    public static final String BROADCAST_ACTION = "HummerOneCarExternalActivity_ON_ACTIVITY_RESULT";
    /**
     * Extra key that holds the received result Intent. HummerPrepayActivity reuses this key and
     * the action, so receivers get results from either screen.
     */
    public static final String BROADCAST_DATA = "data";

    @Override
    public ViewGroup inflateRootView() {
        rootView = (ViewGroup) LayoutInflater.from(HummerOneCarExternalActivity.this).inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public UPHMBaseView createPayView() {
        // Built once and reused, so initPayManager checks and loads the same instance the base
        // class added to the container.
        if (externalPayView == null) {
            externalPayView = new HummerExternalPayView(this);
        }
        return externalPayView;
    }

    @Override
    public ViewGroup getContainerView() {
        return (ViewGroup) rootView.findViewById(R.id.hummer_pay_activity_container);
    }

    @Override
    public void initPayManager() {
        if (CheckNullUtil.checkArrayEmpty(payParam, externalPayView)) {
            PayLogUtils.d("HummerPay", MODULE, "required params could not be null.");
            PayTracker.getInstance().newErrorEvent("PARAMS_ERROR", "required params is null", null)
                .setException(new IllegalArgumentException()).setModule(MODULE).addParam("params", null == payParam ? null : payParam.toString()).setLevel(1).report();
            UPRavenUtil.trackError("HummerOneCarExternalActivity_setHummerPayManager", null == payParam ? "" : payParam.toString());
            finish();
            return;
        }
        // Overwrites whatever type and page name were read from the intent.
        payParam.type = 1;
        payParam.pageName = "unipay";
        bizManager = new HummerPayBizManager(this, payParam, externalPayView);
        externalPayView.load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra(BROADCAST_DATA, data);
        // Only the result Intent is forwarded under BROADCAST_DATA. requestCode and resultCode are
        // not sent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Returns the stored result (code 2 unless payment reported otherwise) and leaves through
        // the base class exit animation.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // After unregistering, a HummerPayActivity that AppManager reports as current is finished
        // too, so closing this screen also closes that travel cashier.
        if (AppManager.getInstance().currentActivity() instanceof HummerPayActivity) {
            AppManager.getInstance().finishActivity(AppManager.getInstance().currentActivity());
        }
    }

}
