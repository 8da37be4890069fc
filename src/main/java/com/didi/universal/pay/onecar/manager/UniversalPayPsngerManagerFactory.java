/*
 * Creates cashier managers for an Activity or a Fragment host: payment managers work with an
 * IUniversalPayMainView, and prepay managers with an IUniversalPrepayView. Each getter checks its
 * three arguments with a private checkRequiredParams. When one is flagged, the getter logs,
 * reports a PARAMS_ERROR event and returns null, so callers must handle a null manager. Otherwise
 * it sets isPrepay on the given params to match the manager kind and only then constructs the
 * manager with them.
 */
package com.didi.universal.pay.onecar.manager;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.manager.impl.UniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.impl.UniversalPrePayManager;
import com.didi.universal.pay.onecar.util.CheckNullUtil;
import com.didi.universal.pay.onecar.view.listener.IUniversalPayMainView;
import com.didi.universal.pay.onecar.view.listener.IUniversalPrepayView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

/**
 * <p>Title: UniversalPayPsngerManagerFactory</p>
 * Description：创建收银台实例管理类工厂
 */
@Keep
public class UniversalPayPsngerManagerFactory {
    /**
     * Tag for the log and tracker in both checkRequiredParams overloads; it differs from the
     * "PayAPI" tag used by UniversalPayAPI.
     */
    private static final String MODULE = "ManagerFactory";

    /**
     * 检测必传参数
     *
     * @param context Fragment
     * @param pparams UniversalPayParams
     * @param view    IUniversalPayView
     */
    private static boolean checkRequiredParams(Fragment context, UniversalPayParams pparams, IUniversalPayView view) {
        // True means missing input. The report records which of context, params and view was null,
        // plus the params' toString.
        if (CheckNullUtil.checkArrayEmpty(context, pparams, view)) {
            PayLogUtils.d("UniversalPay", MODULE, "required params could not be null.");
            //上报空参数
            PayTracker.a().b("PARAMS_ERROR", "required params is null", null)
                    .d(new IllegalArgumentException())
                    .f(MODULE)
                    .b("null_context", context == null)
                    .b("null_params", pparams == null)
                    .b("null_view", view == null)
                    .a("params", pparams != null ? pparams.toString() : null)
                    .e(1)
                    .g();// 统一支付 SDK 调用方（Fragment） 缺失一些必传参数，请检查调用方哦
            return true;
        }
        return false;
    }

    /**
     * 根据IUniversalPayMainView创建通用收银台管理器实例UniversalPayPsngerManager
     *
     * @param context Activity
     * @param pparams UniversalPayParams
     * @param view    IUniversalPayMainView
     */
    public static IUniversalPayPsngerManager getPaymentManager(Activity context, UniversalPayParams pparams, IUniversalPayMainView view) {
        // Returns null rather than throwing on missing input.
        if (checkRequiredParams(context, pparams, view)) {
            return null;
        }
        // Set before the constructor runs so the manager receives a non-prepay params object. This
        // overwrites any value the caller had set.
        pparams.isPrepay = false;
        return new UniversalPayPsngerManager(context, pparams, view);
    }

    /**
     * 根据IUniversalPrepayView创建预授权管理器实例UniversalPrePayManager
     *
     * @param context Activity
     * @param pparams UniversalPayParams
     * @param view    IUniversalPrepayView
     */
    public static IUniversalPayPsngerManager getPrepayManager(Activity context, UniversalPayParams pparams, IUniversalPrepayView view) {
        if (checkRequiredParams(context, pparams, view)) {
            return null;
        }
        // Forces prepay mode, also overwriting the caller's value, before UniversalPrePayManager
        // receives the params.
        pparams.isPrepay = true;
        return new UniversalPrePayManager(context, pparams, view);
    }

    /**
     * 根据IUniversalPayMainView创建通用收银台管理器实例UniversalPayPsngerManager
     *
     * @param context Fragment
     * @param pparams UniversalPayParams
     * @param view    IUniversalPayMainView
     */
    public static IUniversalPayPsngerManager getPaymentManager(Fragment context, UniversalPayParams pparams, IUniversalPayMainView view) {
        // Fragment counterpart of the Activity getPaymentManager, with the same null return and
        // isPrepay set to false.
        if (checkRequiredParams(context, pparams, view)) {
            return null;
        }
        pparams.isPrepay = false;
        return new UniversalPayPsngerManager(context, pparams, view);
    }

    /**
     * 根据IUniversalPrepayView创建预授权管理器实例UniversalPrePayManager
     *
     * @param context Fragment
     * @param pparams UniversalPayParams
     * @param view    IUniversalPrepayView
     */
    public static IUniversalPayPsngerManager getPrepayManager(Fragment context, UniversalPayParams pparams, IUniversalPrepayView view) {
        // Fragment counterpart of the Activity getPrepayManager, with the same null return and
        // isPrepay set to true.
        if (checkRequiredParams(context, pparams, view)) {
            return null;
        }
        pparams.isPrepay = true;
        return new UniversalPrePayManager(context, pparams, view);
    }

    /**
     * 检测必传参数
     *
     * @param context Activity
     * @param params  UniversalPayParams
     * @param view    IUniversalPayView
     */
    private static boolean checkRequiredParams(Activity context, UniversalPayParams params, IUniversalPayView view) {
        // Activity overload used by the two Activity getters. Both view types are accepted here
        // because each is passed where an IUniversalPayView is expected.
        if (CheckNullUtil.checkArrayEmpty(context, params, view)) {
            PayLogUtils.d("UniversalPay", MODULE, "required params could not be null.");
            //上报空参数
            PayTracker.a().b("PARAMS_ERROR", "required params is null", null)
                    .d(new IllegalArgumentException())
                    .f(MODULE)
                    .b("null_context", context == null)
                    .b("null_params", params == null)
                    .b("null_view", view == null)
                    .a("params", params != null ? params.toString() : null)
                    .e(1)
                    .g();// 统一支付 SDK 调用方（activity）缺失一些必传参数，请检查调用方哦
            return true;
        }
        return false;
    }
}
