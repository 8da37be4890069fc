/*
 * Hosts a Hummer payment page. It supplies the base activity with an inflated root layout, one
 * reused HummerGeneralPayView and its container. In initPayManager it builds a HummerPayBizManager
 * for payParam with type 2. A static weak reference to the most recently created instance lets
 * closeActivity finish it from elsewhere, and onDestroy clears that reference only while it still
 * points to this instance. Activity results that carry data are forwarded as a local broadcast.
 */
package com.didi.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.didi.pay.HummerGeneralPayView;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.payment.hummer.utils.UPRavenUtil;

import java.lang.ref.WeakReference;

/**
 * Code that reaches this screen through the router must use this alias and path, so renaming
 * either breaks those lookups.
 */
@Service(alias = "CASHIER_PAYMENT_ACTIVITY", function = {IUniversalTargetActivity.class})
@Router(path = "/cashier/hummer/general")
public class HummerGeneralPayActivity extends HummerPayBaseActivity implements IUniversalTargetActivity {

    // Module name attached to the log and tracker entries written from initPayManager.
    public static final String MODULE = "HummerOnecarPayActivity";

    public ViewGroup rootView;
    public HummerGeneralPayView generalPayView;
    // Static but weak, so it does not keep a finished activity alive. It holds only the latest
    // created instance, so when two are open only the later one is reachable.
    public static WeakReference<Activity> activityRef;

    @Override
    public ViewGroup inflateRootView() {
        // Kept in rootView because getContainerView searches inside it. Calling getContainerView
        // before this method has run would fail on a null rootView.
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public UPHMBaseView createPayView() {
        // Created lazily and then reused, so repeated calls return the same view that
        // initPayManager later checks and hands to the biz manager.
        if (generalPayView == null) {
            generalPayView = new HummerGeneralPayView(this);
        }
        return generalPayView;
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
        // If CheckNullUtil.checkArrayEmpty reports the params or the view as missing, the params'
        // text is logged, passed to PayTracker under PARAMS_ERROR and passed to UPRavenUtil.f. The
        // activity then finishes without creating a biz manager.
        if (CheckNullUtil.checkArrayEmpty(payParam, generalPayView)) {
            PayLogUtils.d("HummerPay", MODULE, "required params could not be null.");
            PayTracker.a().b("PARAMS_ERROR", "required params is null", null).d(new IllegalArgumentException()).f(MODULE).a("params", payParam != null ? payParam.toString() : null).e(1).g();
            UPRavenUtil.f("HummerGeneralPayActivity_setHummerPayManager","params", payParam == null ? "" : payParam.toString());
            finish();
            return;
        }
        // The type is written to the shared payParam before the manager is constructed with it.
        // HummerNewCashierActivity writes 3 instead.
        payParam.type = 2;
        bizManager = new HummerPayBizManager(this, payParam, generalPayView);
        generalPayView.f();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are dropped. Otherwise the whole result Intent is put under the
        // extra "data" and broadcast locally with this action. requestCode and resultCode are not
        // forwarded.
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("HummerOneCarExternalActivity_ON_ACTIVITY_RESULT");
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult instead of the default behaviour.
        finishWithResult();
    }

    @Keep
    public static void closeActivity() {
        // Does nothing if no instance was recorded or the instance has been collected. @Keep stops
        // code shrinking from removing or renaming the method.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, replacing whatever instance was recorded before.
        activityRef = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance, destroyed after a newer one was created,
        // from clearing the newer one's reference.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
