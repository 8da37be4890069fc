/*
 * Runs the prepay cashier screen on top of HummerPayBaseActivity by supplying its layout,
 * container and a HummerPrePayView, then building a HummerPayBizManager over payParam before
 * loading the view. A static weak reference to the most recently created instance lets
 * closeActivity finish it from elsewhere, and onDestroy clears it only while it still points to
 * the dying instance. Results from activities launched here are re-sent as a local broadcast, and
 * back press ends through finishWithResult.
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
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.HummerPrePayView;
import com.didi.pay.R;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.raven.RavenSdk;

import java.lang.ref.WeakReference;

@Router(path = "/cashier/hummer/prepay")
@Service(alias = "CASHIER_PREPAY_ACTIVITY", function = IUniversalTargetActivity.class)
public class HummerPrepayActivity extends HummerPayBaseActivity implements IUniversalTargetActivity {

    public static final String MODULE = "HummerOnecarPayActivity";

    public ViewGroup rootView;
    public HummerPrePayView prePayView;
    /**
     * Weak, so this static field does not keep a destroyed screen alive; it holds the latest
     * instance from onCreate.
     */
    public static WeakReference<Activity> activityRef;

    @Keep
    public static void closeActivity() {
        // Does nothing when no instance was created, or when it was cleared or collected.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public ViewGroup inflateRootView() {
        rootView = (ViewGroup) LayoutInflater.from(HummerPrepayActivity.this).inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public UPHMBaseView createPayView() {
        // Created once and reused, so repeated calls return the same view that initPayManager
        // later checks and loads.
        if (prePayView == null) {
            prePayView = new HummerPrePayView(this);
        }
        return prePayView;
    }

    @Override
    public ViewGroup getContainerView() {
        // Relies on inflateRootView having run first; before that rootView is null.
        return (ViewGroup) rootView.findViewById(R.id.hummer_pay_activity_container);
    }

    @Override
    public boolean shouldLightStatusBar() {
        //状态栏用重显示的
        return false;
    }

    @Override
    public void initPayManager() {
        // On missing input the error goes to the log, the tracker and Raven, and the screen closes
        // without a bizManager.
        if (CheckNullUtil.checkArrayEmpty(payParam, prePayView)) {
            PayLogUtils.d("HummerPay", MODULE, "required params could not be null.");
            PayTracker.getInstance().newErrorEvent("PARAMS_ERROR", "required params is null", null)
                .setException(new IllegalArgumentException()).setModule(MODULE).addParam("params", null == payParam ? null : payParam.toString()).setLevel(1).report();
            RavenSdk.getInstance().trackError("1190", "HummerPrepayActivity_setHummerPayManager", "params", null == payParam ? "" : payParam.toString());
            finish();
            return;
        }
        // Set before the manager is built, so the manager receives the prepay type value.
        payParam.type = 3;
        bizManager = new HummerPayBizManager(this, payParam, prePayView);
        prePayView.load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as many cancellations, are not forwarded.
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(HummerOneCarExternalActivity.BROADCAST_ACTION);
        // The whole result Intent is nested as one extra under the external activity's action and
        // key.
        intent.putExtra(HummerOneCarExternalActivity.BROADCAST_DATA, data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newer instance replaces the reference, so closeActivity always targets the latest one.
        activityRef = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If this is the tracked instance, closeActivity does nothing after this until another instance is created.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
