/*
 * Decides which payment screen to open from the incoming params and passes that screen's outcome
 * back as its own. onCreate turns the "universal_pay_params" extra into a UniversalPayParams. It
 * then picks one of five targets: prepay (Hummer or native, chosen by a remote switch), the routed
 * new pay view, or general pay (Hummer or native, chosen by a second switch). Every branch starts
 * its target for a result and, on return, copies the resultCode and data into this Activity's
 * result and finishes.
 */
package com.didi.universal.pay.onecar.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.visible.ActivityCallback;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.pay.activity.HummerPrepayActivity;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.util.JsonUtil;
import com.didi.universal.pay.sdk.util.OmegaUtils;
import com.didi.universal.pay.sdk.util.UniversalApolloUtils;

import java.io.Serializable;

/**
 * Entry screen that reads the pay params, starts the matching payment screen and hands its result
 * back to the caller. It has no UI of its own. UniversalPayAPI routes "/cashier/universalpay/dispatch" here.
 */
@Router(path = "/cashier/universalpay/dispatch")
public class UniversalDispatchActivity extends FragmentActivity {
    /**
     * Module tag used in the error log.
     */
    private static final String MODULE = "UniversalDispatchActivity";

    private UniversalPayParams payParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The router must be initialised before the new-pay-view branch below resolves its path.
        DRouter.init(this.getApplication());

        Bundle extras = getIntent().getExtras();
        // finishIfNull only schedules finish and does not return, so onCreate keeps running. With
        // null extras the next call throws, and the catch below logs and tracks that as a
        // conversion failure.
        finishIfNull(extras);
        Serializable serializableParam = null;
        try {
            serializableParam = extras.getSerializable("universal_pay_params");
        } catch (Exception e) {
            PayLogUtils.logError("UniversalPay", MODULE, "convert payParmObj failed");
            PayTracker.newEvent().setEvent("RESPONSE_DATA_ERROR", "convert payParmObj failed", "").setErrorType(0).setException(e).track();
            e.printStackTrace();
        }
        // Two shapes are accepted. A JSON String is parsed into the model and written back into
        // the bundle as an object; the model itself is used as is. Any other type leaves payParams
        // null.
        finishIfNull(serializableParam);

        if (serializableParam instanceof String) {
            String payParm = (String) serializableParam;
            // An empty string schedules finish, but parsing still runs; the null check further
            // down is what stops the flow.
            if (TextUtils.isEmpty(payParm)) {
                finish();
            }
            payParams = JsonUtil.objectFromJson(payParm, UniversalPayParams.class);
            extras.remove("universal_pay_params");
            extras.putSerializable("universal_pay_params", payParams);
        } else if (serializableParam instanceof UniversalPayParams) {
            payParams = (UniversalPayParams) serializableParam;
        }


        // This is the only place where a failure actually stops onCreate: every earlier problem
        // ends up as a null payParams here.
        finishIfNull(payParams);
        if (payParams == null) {
            return;
        }

        // isPrepay is checked first, so a prepay request that is also flagged isNewPayView still
        // takes the prepay path.
        if (payParams.isPrepay) {
            // 预付流程 & hummer框架
            if (UniversalApolloUtils.isUnipayGeneralPrepaySwitchEnabled()) {
                OmegaUtils.trackEvent("tech_paycard_prepay_hummer");
                Intent intent = new Intent();
                intent.putExtra("universal_pay_params", payParams);
                intent.setClass(UniversalDispatchActivity.this, HummerPrepayActivity.class);
                ActivityLauncher.with(UniversalDispatchActivity.this).startForResult(intent, new ActivityLauncher.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Passes the child screen's result code and data to the caller, then
                        // closes this screen, which has no UI of its own.
                        UniversalDispatchActivity.this.setResult(resultCode, data);
                        UniversalDispatchActivity.this.finish();
                    }
                });

            } else {
                // 预付流程 & 原生框架
                OmegaUtils.trackEvent("tech_paycard_prepay_native");
                Intent intent = new Intent();
                intent.putExtra("universal_pay_params", payParams);
                intent.setClass(UniversalDispatchActivity.this, UniversalPrePayActivity.class);
                ActivityLauncher.with(UniversalDispatchActivity.this).startForResult(intent, new ActivityLauncher.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        UniversalDispatchActivity.this.setResult(resultCode, data);
                        UniversalDispatchActivity.this.finish();
                    }
                });
            }
        } else if (payParams.isNewPayView) {
            // Routed by path instead of class; the params travel under the same key as in the
            // other branches.
            DRouter.ft("/activity/universalonecaractivity")
                    .b("universal_pay_params", payParams)
                    .a(this, new ActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            UniversalDispatchActivity.this.setResult(resultCode, data);
                            UniversalDispatchActivity.this.finish();
                        }
                    });
        } else {
            // 普通流程
            if (UniversalApolloUtils.isUnipayGeneralSwitchEnabled()) {
                OmegaUtils.trackEvent("tech_paycard_genaral_hummer");
                Intent intent = new Intent();
                intent.putExtra("universal_pay_params", payParams);
                intent.setClass(UniversalDispatchActivity.this, HummerGeneralPayActivity.class);
                ActivityLauncher.with(UniversalDispatchActivity.this).startForResult(intent, new ActivityLauncher.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        UniversalDispatchActivity.this.setResult(resultCode, data);
                        UniversalDispatchActivity.this.finish();
                    }
                });
            } else {
                OmegaUtils.trackEvent("tech_paycard_genaral_native");
                // 原生
                Intent intent = new Intent();
                intent.putExtra("universal_pay_params", payParams);
                intent.setClass(UniversalDispatchActivity.this, UniversalPaymentActivity.class);
                ActivityLauncher.with(UniversalDispatchActivity.this).startForResult(intent, new ActivityLauncher.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        UniversalDispatchActivity.this.setResult(resultCode, data);
                        UniversalDispatchActivity.this.finish();
                    }
                });
            }
        }

        // Sets a bottom slide-in enter animation and no exit animation for the screen just
        // launched; it runs after every branch that reaches here.
        overridePendingTransition(R.anim.bottom_in, 0);

    }

    /**
     * Only calls finish; the caller must still return or check the value again itself.
     */
    private void finishIfNull(Object object) {
        if (object == null) {
            finish();
        }
    }
}
