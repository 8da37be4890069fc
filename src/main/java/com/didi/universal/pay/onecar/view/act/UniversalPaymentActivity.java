/*
 * Hosts a passenger payment screen. The base activity builds it through the three create hooks,
 * and onCreate then gets a manager from the factory using the pay params and mainView. onCreate
 * attaches an interceptor that launches activities named by the intent action, registers cancel
 * and success callbacks, and finally requests pay info. Every exit releases the manager before
 * finishing with either the paid or the cancelled base-class finish. paySuccess, set by the
 * success callback, decides which exit a back press takes. A static weak reference to the latest
 * instance lets closeActivity finish it from outside.
 */
package com.didi.universal.pay.onecar.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.drouter.annotation.Service;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.UniversalPayPsngerManagerFactory;
import com.didi.universal.pay.onecar.view.UniversalPsngerPaymentView;
import com.didi.universal.pay.onecar.view.listener.IUniversalPayMainView;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.UiThreadHandler;

import java.lang.ref.WeakReference;

@Service(function = IUniversalTargetActivity.class, alias = "CASHIER_PAYMENT_ACTIVITY")
public class UniversalPaymentActivity extends UniversalPayBaseActivity implements IUniversalTargetActivity {

    /**
     * Points at the instance that most recently ran onCreate; closeActivity finishes through it,
     * and the weak reference keeps a destroyed activity from being held in memory.
     */
    public static WeakReference<Activity> activityRef;

    public ViewGroup rootContainer;

    public IUniversalPayPsngerManager paymentManager;
    public IUniversalPayMainView mainView;

    /**
     * Set to true only by the success callback; onBackPressed reads it, so a back press during the
     * post-success delay still takes the paid exit.
     */
    public boolean paySuccess = false;

    @Override
    public ViewGroup createBackgroundView() {
        // Inflated with no parent; createPanelView looks up its container inside this view, so
        // this hook must run before that one.
        rootContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.universal_payment_activity, null);
        return rootContainer;
    }

    @Override
    public ViewGroup createPanelView() {
        return (ViewGroup) rootContainer.findViewById(R.id.universal_payment_activity_container);
    }

    @Override
    public IUniversalPayMainView createPayView() {
        // mainView is assigned only here, and onCreate hands it to the factory, so the factory
        // gets null unless this hook has already run.
        mainView = new UniversalPsngerPaymentView(this);
        return mainView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, then the manager receives every result, including results
        // from activities launched through the interceptor.
        paymentManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both exits release the manager before finishing; they differ only in which base-class finish
     * method they call.
     */
    public final void releaseAndCancel() {
        paymentManager.release();
        finishWithCode2();
    }

    public final void releaseAndFinishPaid() {
        paymentManager.release();
        finishWithCode1();
    }

    @Override
    public void onBackPressed() {
        if (paySuccess) {
            releaseAndFinishPaid();
        } else {
            releaseAndCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the null check, so an instance that finishes at once stays the tracked one
        // until its onDestroy clears it.
        activityRef = new WeakReference<Activity>(this);
        paymentManager = UniversalPayPsngerManagerFactory.getPaymentManager(this, getPayParams(), mainView);
        if (paymentManager == null) {
            finish();
            return;
        }

        paymentManager.setInterceptor(new IUniversalPayPsngerManager.Interceptor() {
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

            }

            @Override
            public void startActivity(Intent intent) {
                // A negative request code makes startActivityForResult act like a plain start,
                // with no result delivered to onActivityResult.
                startActivityForResult(intent, -1);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                try {
                    // the intent action carries the target activity's class name
                    String flutterComponent = intent.getAction();
                    // If no class has that name, the stack trace is printed and the intent is
                    // started with its target unchanged.
                    intent.setClass(UniversalPaymentActivity.this, Class.forName(flutterComponent));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                UniversalPaymentActivity.this.startActivityForResult(intent, requestCode);
            }
        });

        paymentManager.addCallBack(new IUniversalPayPsngerManager.CallBack() {
            @Override
            public void onCancel() {
                UniversalPaymentActivity.finishCancelled(UniversalPaymentActivity.this);
            }

            @Override
            public void onSuccess() {
                UniversalPaymentActivity.setPaySuccess(UniversalPaymentActivity.this, true);
                // Waits 1000 ms before finishing; the isFinishing check skips the finish if a back
                // press or closeActivity has already closed the screen in that time.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UniversalPaymentActivity.this.isFinishing()) {
                            return;
                        }
                        UniversalPaymentActivity.finishPaid(UniversalPaymentActivity.this);
                    }
                }, 1000);
            }
        });
        // Runs only after the interceptor and callback are attached, so the outcome of this
        // request reaches them.
        paymentManager.getBusinessManager().doGetPayInfo();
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

    /**
     * Returns the value it was given.
     */
    public static boolean setPaySuccess(UniversalPaymentActivity obj, boolean paySuccess) {
        obj.paySuccess = paySuccess;
        return paySuccess;
    }

    public static void finishPaid(UniversalPaymentActivity obj) {
        obj.releaseAndFinishPaid();
    }

    public static void finishCancelled(UniversalPaymentActivity obj) {
        obj.releaseAndCancel();
    }

    /**
     * Finishes the tracked instance if it is still alive; does nothing once onDestroy has cleared
     * the reference or the activity has been collected.
     */
    public static void closeActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }
}
