/*
 * Hosts a prepay screen that can be reached both by the route path and by the service alias. The
 * base activity builds the background, the panel and the pay view through the three create hooks.
 * onCreate then gets a manager from the factory, attaches an interceptor and callbacks that close
 * the screen, and requests either guaranty info or pay info depending on the pay params. Every
 * exit releases the manager and finishes with the paid or the cancelled code. Success callbacks
 * and a PAY_SUCCESS third-party result give paid, while back presses, cancel callbacks and other
 * results give cancelled. A static weak reference to the latest instance lets closeActivity finish
 * it from outside.
 */
package com.didi.universal.pay.onecar.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.UniversalPayPsngerManagerFactory;
import com.didi.universal.pay.onecar.view.UniversalPrepayView;
import com.didi.universal.pay.onecar.view.listener.IUniversalPrepayView;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

import java.lang.ref.WeakReference;

@Router(path = "/cashier/universal/prepay")
@Service(function = IUniversalTargetActivity.class, alias = "CASHIER_PREPAY_ACTIVITY_Java")
public class UniversalPrePayActivity extends UniversalPayBaseActivity implements IUniversalTargetActivity {

    /**
     * Tracks the instance that most recently ran onCreate, held weakly so a destroyed activity is
     * not kept in memory; closeActivity and onDestroy rely on it.
     */
    public static WeakReference<Activity> activityRef;
    public ViewGroup rootContainer;

    public IUniversalPayPsngerManager prepayManager;
    public IUniversalPrepayView prepayView;
    public boolean paySuccess = false;

    @Override
    public ViewGroup createBackgroundView() {
        // createPanelView searches this inflated view for its container, so this hook must run
        // first.
        rootContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.universal_prepay_activity, null);
        return rootContainer;
    }

    @Override
    public IUniversalPayView createPayView() {
        // prepayView is assigned only here and handed to the prepay factory in onCreate, so the
        // factory gets null unless this hook has already run.
        prepayView = new UniversalPrepayView(this, getSupportFragmentManager());
        return prepayView;
    }

    @Override
    public ViewGroup createPanelView() {
        return (ViewGroup) rootContainer.findViewById(R.id.universal_prepay_activity_container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        prepayManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always takes the cancelled exit here, whatever happened before.
        releaseAndCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the manager null check, so an instance that finishes at once stays tracked
        // until its onDestroy.
        activityRef = new WeakReference<Activity>(this);
        prepayManager = UniversalPayPsngerManagerFactory.getPrepayManager(this, getPayParams(), prepayView);
        if (prepayManager == null) {
            finish();
            return;
        }

        prepayManager.setInterceptor(new IUniversalPayPsngerManager.Interceptor() {
            @Override
            public boolean onBizActionError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error) {
                return false;
            }

            @Override
            public boolean shouldInterceptBack() {
                return false;
            }

            @Override
            public void onViewModelUpdate(UniversalViewModel viewModel) {

            }

            @Override
            public void onThirdPayResult(ThirdPayResult result) {
                // Only PAY_SUCCESS counts as paid; every other result, null included, takes the
                // cancelled exit.
                if (result == ThirdPayResult.PAY_SUCCESS) {
                    finishPaid(UniversalPrePayActivity.this);
                } else {
                    finishCancelled(UniversalPrePayActivity.this);
                }
            }

            @Override
            public void startActivity(Intent intent) {
                // Request code -1 means no result is delivered, the same as a plain start.
                startActivityForResult(intent, -1);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                try {
                    // the intent action carries the target activity's class name
                    String flutterComponent = intent.getAction();
                    // On ClassNotFoundException the stack trace is printed and the intent is
                    // started with its original target.
                    intent.setClass(UniversalPrePayActivity.this, Class.forName(flutterComponent));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                UniversalPrePayActivity.this.startActivityForResult(intent, requestCode);
            }
        });

        prepayManager.addCallBack(new IUniversalPayPsngerManager.CallBack() {
            @Override
            public void onCancel() {
                UniversalPrePayActivity.this.finishCancelled(UniversalPrePayActivity.this);
            }

            @Override
            public void onSuccess() {
                // Finishes at once; there is no delay before closing, unlike the success path of
                // the payment screen.
                UniversalPrePayActivity.this.finishPaid(UniversalPrePayActivity.this);
            }
        });
        // Exactly one request is sent, guaranty info when isGuaranty is set and pay info
        // otherwise; it runs last so the interceptor and callback are already attached.
        if (getPayParams().isGuaranty) {
            prepayManager.getBusinessManager().doGetGuarantyInfo();
        } else {
            prepayManager.getBusinessManager().doGetPayInfo();
        }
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static void finishPaid(UniversalPrePayActivity obj) {
        obj.releaseAndFinishPaid();
    }

    public static void finishCancelled(UniversalPrePayActivity obj) {
        obj.releaseAndCancel();
    }

    /**
     * The manager is released before finishing, both here and in the paid exit below.
     */
    private void releaseAndCancel() {
        prepayManager.release();
        finishWithCode2();
    }

    private void releaseAndFinishPaid() {
        prepayManager.release();
        finishWithCode1();
    }

    /**
     * Does nothing when no instance is tracked or the tracked one has been collected.
     */
    public static void closeActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }
}
