/*
 * Hosts HummerExternalPayView in the shared payment flow: layout, view placement, initPayManager,
 * then payment. It keeps the type and page name read from the intent unchanged. It registers
 * nothing with AppManager and does not forward activity results.
 */
package com.didi.pay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.pay.HummerExternalPayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.payment.hummer.utils.UPRavenUtil;

public class HummerOnecarPayActivity extends HummerPayBaseActivity {

    public static final String MODULE = "HummerOnecarPayActivity";

    public ViewGroup rootView;
    public HummerExternalPayView externalPayView;

    @Override
    public ViewGroup inflateRootView() {
        rootView = (ViewGroup) LayoutInflater.from(HummerOnecarPayActivity.this).inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public UPHMBaseView createPayView() {
        // Created once and reused, so initPayManager works on the same instance that was added to
        // the container.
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
        // When the check flags payParam or the view as missing, the problem is logged and reported
        // to two trackers and the activity finishes. No biz manager is created in that case.
        if (CheckNullUtil.checkArrayEmpty(payParam, externalPayView)) {
            PayLogUtils.d("HummerPay", MODULE, "required params could not be null.");
            PayTracker.getInstance().newErrorEvent("PARAMS_ERROR", "required params is null", null)
                    .setException(new IllegalArgumentException()).setModule(MODULE).addParam("params", null == payParam ? null : payParam.toString()).setLevel(1).report();
            UPRavenUtil.trackErrorWithKey("HummerOnecarPayActivity_setHummerPayManager", "params", null == payParam ? "" : payParam.toString());
            finish();
            return;
        }
        // payParam reaches the biz manager exactly as readPayParams built it, with no overrides.
        bizManager = new HummerPayBizManager(this, payParam, externalPayView);
        externalPayView.load();
    }

    @Override
    public void onBackPressed() {
        // Reports the stored result and exits through the base class animation.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
