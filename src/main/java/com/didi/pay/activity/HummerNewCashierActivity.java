/*
 * Mirrors the general pay activity but uses a HummerNewCashierView and payParam.type 3. It gives
 * the base class the root layout, a lazily created view and its container, then builds a
 * HummerPayBizManager in initPayManager. A static weak reference to the latest instance lets
 * closeActivity finish it, and onDestroy clears that reference only when it still refers to this
 * instance. Unlike the general activity, it carries no routing annotations and does not forward
 * activity results.
 */
package com.didi.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.pay.HummerNewCashierView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.raven.RavenSdk;

import java.lang.ref.WeakReference;

public class HummerNewCashierActivity extends HummerPayBaseActivity implements IUniversalTargetActivity {

    public static final String MODULE = "HummerNewCashierActivity";

    public ViewGroup rootView;
    public HummerNewCashierView cashierView;
    /**
     * Separate from HummerGeneralPayActivity.activityRef, so closeActivity here reaches only
     * instances of this class.
     */
    public static WeakReference<Activity> activityRef;

    @Override
    public ViewGroup inflateRootView() {
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public UPHMBaseView createPayView() {
        if (cashierView == null) {
            cashierView = new HummerNewCashierView(this);
        }
        return cashierView;
    }

    @Override
    public ViewGroup getContainerView() {
        return (ViewGroup) rootView.findViewById(R.id.hummer_pay_activity_container);
    }

    @Override
    public boolean shouldLightStatusBar() {
        return false;
    }

    @Override
    public void initPayManager() {
        // When the params or the view are missing, it logs, passes PARAMS_ERROR to PayTracker and
        // sends the params' text to RavenSdk trackError. It then finishes before any manager
        // exists.
        if (CheckNullUtil.checkArrayEmpty(payParam, cashierView)) {
            PayLogUtils.d("HummerPay", MODULE, "required params could not be null.");
            PayTracker.a().b("PARAMS_ERROR", "required params is null", null).d(new IllegalArgumentException()).f(MODULE).a("params", payParam != null ? payParam.toString() : null).e(1).g();
            RavenSdk.getInstance().trackError("1190", "HummerPrepayActivity_setHummerPayManager","params", payParam == null ? "" : payParam.toString());
            finish();
            return;
        }
        // Written before the manager is built. The general activity uses 2 at the same point.
        payParam.type = 3;
        bizManager = new HummerPayBizManager(this, payParam, cashierView);
        cashierView.f();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Keep
    public static void closeActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance still recorded clears the reference, so destroying an older instance
        // leaves a newer one closable.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
