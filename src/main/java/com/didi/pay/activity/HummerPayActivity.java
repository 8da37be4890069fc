/*
 * Travel cashier reached through the router path below. It builds a HummerPayView bound to a fixed
 * pair of identifiers. Before building the biz manager it sends type 1, page name "home" and
 * v6x_version 1 with the parameters. It registers with AppManager on create and unregisters on
 * destroy, which lets HummerOneCarExternalActivity find and finish it.
 */
package com.didi.pay.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.drouter.annotation.Router;
import com.didi.pay.HummerPayBizManager;
import com.didi.pay.HummerPayView;
import com.didi.pay.R;
import com.didi.pay.router.AppManager;
import com.didi.pay.util.CheckNullUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.payment.hummer.utils.UPRavenUtil;

@Router(path = "/cashier/hummer/travel")
public class HummerPayActivity extends HummerPayBaseActivity {

    public static final String MODULE = "HummerPayActivity";

    public ViewGroup rootView;
    public HummerPayView hummerPayView;

    @Override
    public ViewGroup inflateRootView() {
        rootView = (ViewGroup) LayoutInflater.from(HummerPayActivity.this).inflate(R.layout.hummer_pay_activity, null);
        return rootView;
    }

    @Override
    public UPHMBaseView createPayView() {
        if (hummerPayView == null) {
            // Created once and reused; the two strings are passed to the view unchanged.
            hummerPayView = new HummerPayView(this, "unipay_hummer_general_travel", "unipay.hummer.travel");
        }
        return hummerPayView;
    }

    @Override
    public ViewGroup getContainerView() {
        return (ViewGroup) rootView.findViewById(R.id.hummer_pay_activity_container);
    }

    @Override
    public void initPayManager() {
        // Missing parameters or a missing view end the screen here, after logging and error
        // reporting.
        if (CheckNullUtil.checkArrayEmpty(payParam, hummerPayView)) {
            PayLogUtils.d("HummerPay", MODULE, "required params could not be null.");
            PayTracker.getInstance().newErrorEvent("PARAMS_ERROR", "required params is null", null)
                .setException(new IllegalArgumentException()).setModule(MODULE).addParam("params", null == payParam ? null : payParam.toString()).setLevel(1).report();
            UPRavenUtil.trackError("HummerOneCarExternalActivity_setHummerPayManager", null == payParam ? "" : payParam.toString());
            finish();
            return;
        }
        // Replaces the type and page name read from the intent.
        payParam.type = 1;
        payParam.pageName = "home";
        // 旅游场景特殊处理v6x: 1
        payParam.v6x_version = 1;
        bizManager = new HummerPayBizManager(this, payParam, hummerPayView);
        hummerPayView.load();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Removed from AppManager after the base class has detached or released HummerPay.
        AppManager.getInstance().removeActivity(this);
    }

}
