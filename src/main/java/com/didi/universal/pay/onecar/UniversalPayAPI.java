/*
 * Launches the universal cashier screens for payment, prepay and guaranty, from either a Fragment
 * or an Activity. The result reaches the caller through an IUniversalPayPsngerManager.CallBack as
 * only success or cancel. Every launcher first runs checkRequiredParams and returns without
 * invoking the callback if the host, params or callback is null. Prepay and guaranty set a flag on
 * the passed UniversalPayParams and hand it to com.didi.api.UniversalPayAPI. The payment flow
 * instead serializes the params to JSON, routes through DRouter and translates the activity result
 * code. The two close methods finish the cashier screens without a reference to them.
 */
package com.didi.universal.pay.onecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.api.impl.UniversalCallBack;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.util.CheckNullUtil;
import com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity;
import com.didi.universal.pay.onecar.view.act.UniversalPrePayActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>Title: UniversalPayAPI</p>
 * Description：统一支付入口功能类，提供调用通用收银台API
 */

@Keep
public class UniversalPayAPI implements Serializable {
    /**
     * Tag passed as the module name to both PayLogUtils and the tracker, so that missing-parameter
     * reports from this class carry a common label.
     */
    private static final String MODULE = "PayAPI";

    /**
     * 检测必传参数
     *
     * @param context  Fragment
     * @param pparams  UniversalPayParams
     * @param callBack CallBack
     */
    private static boolean checkRequiredParams(Fragment context, UniversalPayParams pparams, IUniversalPayPsngerManager.CallBack callBack) {
        // Returns true when any argument is missing, meaning the caller must abort. The tracker
        // event records which of the three arguments were null and, when params exist, their
        // toString for diagnosis.
        if (CheckNullUtil.checkArrayEmpty(context, pparams, callBack)) {
            PayLogUtils.d("UniversalPay", MODULE, "required params could not be null.");
            //上报空参数
            PayTracker.a().b("PARAMS_ERROR", "required params is null", null)
                    .d(new IllegalArgumentException())
                    .f(MODULE)
                    .b("null_context", context == null)
                    .b("null_params", pparams == null)
                    .b("null_callBack", callBack == null)
                    .a("params", pparams != null ? pparams.toString() : null)
                    .e(1)
                    .g();// 统一支付 SDK 调用方（Fragment） 缺失一些必传参数，请检查调用方哦
            // True means stop: callers return at once, so a null host or params gives the caller
            // no success or cancel notification at all.
            return true;
        }
        return false;
    }

    /**
     * 检测必传参数
     *
     * @param activity Activity
     * @param pparams  UniversalPayParams
     * @param callBack CallBack
     */
    private static boolean checkRequiredParams(Activity activity, UniversalPayParams pparams, IUniversalPayPsngerManager.CallBack callBack) {
        // Activity variant of the same check; the tracker key stays "null_context", so reports
        // from both variants fill the same field.
        if (CheckNullUtil.checkArrayEmpty(activity, pparams, callBack)) {
            PayLogUtils.d("UniversalPay", MODULE, "required params could not be null.");
            //上报空参数
            PayTracker.a().b("PARAMS_ERROR", "required params is null", null)
                    .d(new IllegalArgumentException())
                    .f(MODULE)
                    .b("null_context", activity == null)
                    .b("null_params", pparams == null)
                    .b("null_callBack", callBack == null)
                    .a("params", pparams != null ? pparams.toString() : null)
                    .e(1)
                    .g();// 统一支付 SDK 调用方（activity）缺失一些必传参数，请检查调用方哦
            return true;
        }
        return false;
    }

    /**
     * 发起携带Fragment的预授权收银台
     *
     * @param context   Fragment
     * @param pparams   UniversalPayParams
     * @param callback  CallBack 回调支付结果
     */
    public static void startGuarantyActivity(final Fragment context, final UniversalPayParams pparams, final IUniversalPayPsngerManager.CallBack callback) {
        // Fragment-hosted guaranty launch; it ends silently when checkRequiredParams finds a null
        // argument.
        if (checkRequiredParams(context, pparams, callback)) {
            return;
        }
        // Sets the flag on the caller's own params instance, so it stays true if that instance is
        // reused for another flow.
        pparams.isGuaranty = true;
        Intent intent = new Intent();
        intent.putExtra("universal_pay_params", pparams);
        intent.setClass(context.getContext(), UniversalPrePayActivity.class);
        // The cashier runs against the fragment's host Activity. The wrapper forwards onSuccess
        // and onCancel one-to-one to the caller's callback.
        com.didi.api.UniversalPayAPI.startGuarantyActivity(context.getActivity(), pparams, new UniversalCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 通用支付收银台
     *
     * @param context  Fragment
     * @param pparams  UniversalPayParams
     * @param callBack CallBack
     */
    public static void startPaymentActivity(final Fragment context, final UniversalPayParams pparams, final IUniversalPayPsngerManager.CallBack callBack) {
        if (checkRequiredParams(context, pparams, callBack)) {
            return;
        }
        // Prefers the host Activity for launching the route. When the fragment has no Activity
        // (null) or that Activity is already destroyed, it falls back to the fragment's Context.
        Context reContext = context.getActivity();
        if (context.getActivity() == null || context.getActivity().isDestroyed()) {
            reContext = context.getContext();
        }
        // Params travel as a JSON string under "universal_pay_params" to the dispatch route rather
        // than as a Serializable extra. The receiving side must therefore parse them back with
        // matching field names.
        DRouter.a("/cashier/universalpay/dispatch").S("universal_pay_params", new Gson().toJson(pparams)).x0(reContext, new RouterCallback.ActivityCallback() {
            @Override
            public void a(int resultCode, @Nullable Intent data) {
                // Maps the screen result to two outcomes. RESULT_OK with extra "code" equal to 1
                // is success. RESULT_OK with any other code, or with no code (read as the default
                // 2), is cancel. Any non-OK result, such as RESULT_CANCELED, is also cancel.
                if (resultCode == Activity.RESULT_OK) {
                    int payResult = data.getIntExtra("code", 2);
                    if (payResult == 1) {
                        callBack.onSuccess();
                    } else {
                        callBack.onCancel();
                    }
                } else {
                    callBack.onCancel();
                }
            }

            // Only delegates to the base implementation; the outcome is delivered through the
            // activity-result method above.
            @Override
            public void onResult(@NonNull Result result) {
                super.onResult(result);
            }
        });
    }

    /**
     * 通用预支付收银台
     *
     * @param context  Fragment
     * @param pparams  UniversalPayParams
     * @param callBack CallBack
     */
    public static void startPrepayActivity(final Fragment context, final UniversalPayParams pparams, final IUniversalPayPsngerManager.CallBack callBack) {
        if (checkRequiredParams(context, pparams, callBack)) {
            return;
        }
        // Marks the caller's params instance as prepay before delegating, so the flag persists on
        // that object.
        pparams.isPrepay = true;
        final Intent intent = new Intent("com.didi.universal.pay");
        intent.putExtra("universal_pay_params", pparams);
        // The cashier reports an integer code, a message and an extra map, and only the code is
        // read here. A code of 1 means success; every other value is treated as cancel, so the
        // caller cannot tell a failure from a user cancellation.
        com.didi.api.UniversalPayAPI.startPrepayCashier(context.getActivity(), pparams, new AbsUniversalCallBack() {
            @Override
            public void a(int code, String msg, HashMap<String, Object> map) {
                if (code == 1) {
                    callBack.onSuccess();
                } else {
                    callBack.onCancel();
                }
            }
        });
    }

    /**
     * 通用预支付收银台
     *
     * @param activity Activity
     * @param pparams  UniversalPayParams
     * @param callBack CallBack
     */
    public static void startPrepayActivity(final Activity activity, final UniversalPayParams pparams, final IUniversalPayPsngerManager.CallBack callBack) {
        if (checkRequiredParams(activity, pparams, callBack)) {
            return;
        }
        // Same flow as the Fragment variant, but the given Activity is used directly as the launch
        // host.
        pparams.isPrepay = true;
        final Intent intent = new Intent("com.didi.universal.pay");
        intent.putExtra("universal_pay_params", pparams);
        com.didi.api.UniversalPayAPI.startPrepayCashier(activity, pparams, new AbsUniversalCallBack() {
            @Override
            public void a(int code, String msg, HashMap<String, Object> map) {
                if (code == 1) {
                    callBack.onSuccess();
                } else {
                    callBack.onCancel();
                }
            }
        });
    }

    /**
     * 发起携带Activity预授权收银台
     *
     * @param activity  Activity
     * @param pparams   UniversalPayParams
     * @param callback  CallBack，回调支付结果
     */
    public static void startGuarantyActivity(final Activity activity, final UniversalPayParams pparams, final IUniversalPayPsngerManager.CallBack callback) {
        // Activity-hosted guaranty launch; a null activity, params or callback ends it silently
        // after the tracker report.
        if (checkRequiredParams(activity, pparams, callback)) {
            return;
        }
        // As in the Fragment variant, the flag is written onto the caller's params object.
        pparams.isGuaranty = true;
        final Intent intent = new Intent();
        intent.putExtra("universal_pay_params", pparams);
        intent.setClass(activity, UniversalPrePayActivity.class);
        // Success and cancel are forwarded unchanged. The null checks on callback never fail here,
        // because checkRequiredParams already rejected a null callback.
        com.didi.api.UniversalPayAPI.startGuarantyActivity(activity, pparams, new UniversalCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 通用支付收银台
     *
     * @param activity Activity
     * @param pparams  UniversalPayParams
     * @param callBack CallBack
     */
    public static void startPaymentActivity(final Activity activity, final UniversalPayParams pparams, final IUniversalPayPsngerManager.CallBack callBack) {
        // Activity variant of the payment launch. Unlike the Fragment variant, it uses the
        // Activity as given, with no destroyed-state fallback.
        if (checkRequiredParams(activity, pparams, callBack)) {
            return;
        }
        DRouter.a("/cashier/universalpay/dispatch").S("universal_pay_params", new Gson().toJson(pparams)).x0(activity, new RouterCallback.ActivityCallback() {
            @Override
            public void a(int resultCode, @Nullable Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // Example: RESULT_OK with "code"=1 calls onSuccess; RESULT_OK with "code"=0,
                    // or with no "code" extra, calls onCancel.
                    int payResult = data.getIntExtra("code", 2);
                    if (payResult == 1) {
                        callBack.onSuccess();
                    } else {
                        callBack.onCancel();
                    }
                } else {
                    callBack.onCancel();
                }
            }

            // Passthrough to the router's default handling, kept alongside the result override.
            @Override
            public void onResult(@NonNull Result result) {
                super.onResult(result);
            }
        });
    }

    /**
     * 关闭统一收银台
     */
    public static void closePaymentActivity() {
        // Delegates to UniversalPaymentActivity's static close, so callers need no reference to
        // the running screen.
        UniversalPaymentActivity.closeActivity();
    }

    /**
     * 关闭统一预授权收银台
     */
    public static void closePrepayActivity() {
        // Closes the prepay screen through UniversalPrePayActivity's static method, the class also
        // named in the guaranty intents above.
        UniversalPrePayActivity.closeActivity();
    }
}
