package com.didi.universal.pay.onecar.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.drouter.annotation.Router;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.impl.UniversalPayOneCarManager;
import com.didi.universal.pay.onecar.view.onecar.UniversalPayOneCarView;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.UiThreadHandler;

/**
 * Host of the one-car cashier (bill, coupons, channels in one sheet), which UniversalDispatchActivity
 * opens for params with isNewPayView. It closes with "code" 1 when paid and 2 when cancelled, like
 * the other cashier screens.
 */
@Router(path = "/activity/universalonecaractivity")
public class UniversalOneCarActivity extends UniversalPayBaseActivity {

    public ViewGroup rootContainer;

    public UniversalPayOneCarManager oneCarManager;
    public UniversalPayOneCarView oneCarView;

    public boolean paySuccess = false;

    @Override
    public ViewGroup createBackgroundView() {
        rootContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.universal_payment_activity, null);
        return rootContainer;
    }

    @Override
    public ViewGroup createPanelView() {
        return (ViewGroup) rootContainer.findViewById(R.id.universal_payment_activity_container);
    }

    @Override
    public IUniversalPayView createPayView() {
        oneCarView = new UniversalPayOneCarView(this);
        return oneCarView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        oneCarManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        oneCarManager.release();
        if (paySuccess) {
            finishWithCode1();
        } else {
            finishWithCode2();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getPayParams() == null || oneCarView == null) {
            finish();
            return;
        }
        oneCarManager = new UniversalPayOneCarManager(this, getPayParams(), oneCarView);
        oneCarManager.setInterceptor(new IUniversalPayPsngerManager.Interceptor() {
            @Override
            public boolean shouldInterceptBack() {
                return false;
            }

            @Override
            public void onViewModelUpdate(UniversalViewModel viewModel) {
            }

            @Override
            public void onThirdPayResult(ThirdPayResult result) {
            }

            @Override
            public boolean onBizActionError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error) {
                return false;
            }

            @Override
            public void startActivity(Intent intent) {
                startActivityForResult(intent, -1);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                try {
                    // the intent action carries the target activity's class name
                    intent.setClass(UniversalOneCarActivity.this, Class.forName(intent.getAction()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                UniversalOneCarActivity.this.startActivityForResult(intent, requestCode);
            }
        });
        oneCarManager.addCallBack(new IUniversalPayPsngerManager.CallBack() {
            @Override
            public void onSuccess() {
                paySuccess = true;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        oneCarManager.release();
                        finishWithCode1();
                    }
                }, 1000);
            }

            @Override
            public void onCancel() {
                oneCarManager.release();
                finishWithCode2();
            }
        });
        oneCarManager.startPay();
    }
}
