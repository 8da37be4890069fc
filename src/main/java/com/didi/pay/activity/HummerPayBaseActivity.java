/*
 * Shared flow for every Hummer cashier screen. onCreate initialises HummerPay and reads the
 * intent's "universal_pay_params" extra into a HummerPayParam. It then asks the subclass for the
 * root layout, container and pay view, and calls the subclass's initPayManager to build
 * bizManager. Payment starts straight after that. The payment callback stores code, message and
 * extra in the result fields. finishWithResult packs those fields into the result Intent, tracks
 * them and plays the exit animation. On destroy, isMaintainCache decides whether HummerPay is
 * detached or released.
 */
package com.didi.pay.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.drouter.api.DRouter;
import com.didi.pay.HummerPay;
import com.didi.pay.HummerPayParam;
import com.didi.pay.IHummerPayBiz;
import com.didi.pay.inter.IPayInter;
import com.didi.pay.model.NewCashierPayParams;
import com.didi.pay.util.DeviceUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.utils.PaySharedPreferencesUtil;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.raven.RavenSdk;
import com.didi.sdk.util.SystemUtil;
import com.didi.universal.pay.biz.R;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.util.JsonUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

public abstract class HummerPayBaseActivity extends FragmentActivity implements IPayInter {

    public static final String MODULE = "HummerPayBaseActivity";

    /**
     * Built by readPayParams from one of three extra types; subclasses adjust it before creating
     * bizManager.
     */
    public HummerPayParam payParam;
    /**
     * Set by the subclass in initPayManager; startPay uses it right after.
     */
    public IHummerPayBiz bizManager;//支付管理器
    public boolean paySuccess = false;//支付成功
    /**
     * With these defaults, an exit before any payment callback, such as a back press, is reported
     * as code 2 with the cancel message.
     */
    public int resultCode = 2;
    public String resultMsg = "支付取消";
    public String resultExtra = "{}";
    /**
     * Holds whatever createPayView returned; it becomes the container's only child.
     */
    public UPHMBaseView payView;

    public ViewGroup backgroundView; //跟布局
    public ViewGroup bottomContainer; //底部容器

    /**
     * Copies the universal parameter fields into payParam, creating it if absent. A null argument
     * finishes the activity and leaves payParam untouched, so on a fresh activity readPayParams
     * then returns false. area and terminalId are always 1, and token comes from the shared base
     * parameters, not from the argument.
     */
    public final void applyUniversalParams(@Nullable UniversalPayParams universalParams) {
        if (universalParams == null) {
            finish();
            return;
        }
        if (payParam == null) {
            payParam = new HummerPayParam();
        }
        payParam.wxAppID = universalParams.wxAppid;
        payParam.alipayAppID = universalParams.alipayAppId;
        payParam.outTradeID = universalParams.outTradeId;
        payParam.out_token = universalParams.outToken;
        payParam.type = universalParams.type;
        payParam.businessContent = universalParams.bizContent;
        payParam.sign = universalParams.sign;
        payParam.signType = universalParams.signType;
        payParam.productLine = universalParams.bid;
        //拦截场景下单参数
        payParam.isIntercept = universalParams.isIntercept;
        payParam.isSkipBill = universalParams.isSkipBill;
        payParam.orderID = universalParams.oid;
        payParam.area = 1;
        payParam.terminalId = 1;
        payParam.token = PayBaseParamUtil.getStringParam(getApplicationContext(), "token");
        payParam.pageName = universalParams.pageName;
        payParam.payInfo = universalParams.payInfo;
        payParam.tradeInfo = universalParams.tradeInfo;

        String didipayChannelId = universalParams.getExtParam("didipayChannelId");
        // The ext param wins when non-empty. Ext "A" with field "B" gives "A"; an empty or null
        // ext gives "B".
        payParam.didipayChannelId = TextUtils.isEmpty(didipayChannelId) ? universalParams.didipayChannelId : didipayChannelId;
        payParam.tcTerminal = universalParams.tcTerminal;
        payParam.extInfo = universalParams.extInfo;
    }

    public final boolean isNull(Object obj) {
        return null == obj;
    }

    public abstract ViewGroup inflateRootView();

    public abstract UPHMBaseView createPayView();

    public abstract ViewGroup getContainerView();

    public abstract void initPayManager();

    /**
     * With a container, the activity finishes only when the bottom slide-out ends, and the
     * background's own out animation hides it when done. Without a container the activity finishes
     * at once.
     */
    public void playExitAnimation() {
        if (bottomContainer != null) {
            Animation bottomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out_2);
            bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Clears any remaining entry animation so the exit animation takes its place.
            bottomContainer.clearAnimation();
            bottomContainer.setAnimation(bottomOutAnimation);

            backgroundView.clearAnimation();
            Animation backgroundOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.background_out_2);
            backgroundView.setAnimation(backgroundOutAnimation);
            backgroundOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    backgroundView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * 设置payResult并且finish，注意这不是onActivityResult中的resultCode
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        // Callers read the payment outcome from the extras "code", "msg" and "extra".
        intent.putExtra("code", resultCode);
        intent.putExtra("msg", resultMsg);
        intent.putExtra("extra", resultExtra);
        setResult(RESULT_OK, intent); //always RESULT_OK
        // Tracked before the animation starts, with the same values placed in the Intent.
        trackPayResult(resultCode, resultMsg, resultExtra);
        playExitAnimation();
    }

    public HummerPayParam getPayParam() {
        return payParam;
    }

    /**
     * unipay页面第一步，获取正确的支付参数
     */
    public final boolean readPayParams() {
        // Any failure returns false, and onCreate then finishes the activity before inflating
        // anything.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        Serializable payParmObj;
        try {
            // getSerializable can throw when the stored value cannot be deserialised. That case is
            // reported and treated as missing parameters.
            payParmObj = bundle.getSerializable("universal_pay_params");
        } catch (Exception e) {
            PayTracker.getInstance().newErrorEvent("RESPONSE_DATA_ERROR", "convert payParmObj failed", "").setLevel(0).setException(e).report();
            return false;
        }
        if (payParmObj == null) {
            return false;
        }
        if (payParmObj instanceof String) {
            // A non-empty String is parsed as JSON into UniversalPayParams; an empty one fails.
            String payParmStr = (String) payParmObj;
            if (TextUtils.isEmpty(payParmStr)) {
                return false;
            }
            UniversalPayParams universalParams = JsonUtil.objectFromJson(payParmStr, UniversalPayParams.class);
            applyUniversalParams(universalParams);
            //兼容旧的string类型参数，转换新版统一参数结构后放入set
            bundle.remove("universal_pay_params");
            // From here the extras bundle holds the converted HummerPayParam in place of the
            // original string.
            bundle.putSerializable("universal_pay_params", payParam);
        } else if (payParmObj instanceof NewCashierPayParams) {
            applyCashierParams((NewCashierPayParams)payParmObj);
        } else if (payParmObj instanceof UniversalPayParams) {
            applyUniversalParams((UniversalPayParams)payParmObj);
        }

        // An extra of any other type matches no branch and leaves payParam null on a fresh
        // activity, so this returns false.
        if (isNull(payParam)) {
            return false;
        }
        // 测试开关打开时使用本地保存的单号
        if (WsgSecInfo.isDebug() && PaySharedPreferencesUtil.getBoolean(HummerPayBaseActivity.this, "sp_key_order_test", false)) {
            // Applies only in debug builds with the stored test flag on. A non-empty saved order
            // id replaces outTradeID; an empty one leaves it as it was.
            String newOrderId = PaySharedPreferencesUtil.getString(HummerPayBaseActivity.this, "sp_key_order", "");
            if (!TextUtils.isEmpty(newOrderId)) {
                payParam.outTradeID = newOrderId;
            }
        }
        return true;
    }

    /**
     * 开始支付，回调中记录支付结果后退出页面
     */
    public final void startPay() {
        // Requires bizManager, which initPayManager sets.
        bizManager.pay(new IHummerPayBiz.CallBack2() {
            @Override
            public void onResult(int resultCode, String msg, String extra) {
                HummerPayBaseActivity.this.resultCode = resultCode;
                HummerPayBaseActivity.this.resultMsg = msg;
                HummerPayBaseActivity.this.resultExtra = extra;
                // Only code 1 counts as success. Every code, failures included, ends the screen
                // through finishWithResult.
                if (resultCode == 1) {
                    paySuccess = true;
                }
                finishWithResult();
            }
        });
    }

    /**
     * statusBar是否轻显示，默认轻显示
     */
    public boolean shouldLightStatusBar() {
        // Passed to StatusBarLightingCompat in onCreate; subclasses return false to turn it off.
        return true;
    }

    /**
     * 参数转换
     */
    public final void applyCashierParams(@Nullable NewCashierPayParams cashierParams) {
        // Same mapping as applyUniversalParams, plus extInfoString, mode, amount, isMaintainCache
        // and productId. isMaintainCache later decides in onDestroy whether HummerPay is detached
        // or released.
        if (cashierParams == null) {
            finish();
            return;
        }
        if (payParam == null) {
            payParam = new HummerPayParam();
        }
        payParam.wxAppID = cashierParams.wxAppid;
        payParam.alipayAppID = cashierParams.alipayAppId;
        payParam.outTradeID = cashierParams.outTradeId;
        payParam.out_token = cashierParams.outToken;
        payParam.type = cashierParams.type;
        payParam.businessContent = cashierParams.bizContent;
        payParam.sign = cashierParams.sign;
        payParam.signType = cashierParams.signType;
        payParam.productLine = cashierParams.bid;
        //拦截场景下单参数
        payParam.isIntercept = cashierParams.isIntercept;
        payParam.isSkipBill = cashierParams.isSkipBill;
        payParam.orderID = cashierParams.oid;
        payParam.area = 1;
        payParam.terminalId = 1;
        payParam.token = PayBaseParamUtil.getStringParam(getApplicationContext(), "token");
        payParam.pageName = cashierParams.pageName;
        payParam.payInfo = cashierParams.payInfo;
        payParam.tradeInfo = cashierParams.tradeInfo;

        String didipayChannelId = cashierParams.getExtParam("didipayChannelId");
        payParam.didipayChannelId = TextUtils.isEmpty(didipayChannelId) ? cashierParams.didipayChannelId : didipayChannelId;
        payParam.tcTerminal = cashierParams.tcTerminal;
        payParam.extInfo = cashierParams.extInfo;
        payParam.extInfoString = cashierParams.extraInfoString;

        payParam.mode = cashierParams.mode;
        payParam.amount = cashierParams.amount;
        payParam.isMaintainCache = cashierParams.isMaintainCache;
        payParam.productId = cashierParams.productId;
    }

    /**
     * 支付结果埋点
     */
    public final void trackPayResult(int code, String msg, String extra) {
        HashMap<String, Object> tracker = new HashMap<>();
        // A missing or empty orderID or outTradeID is recorded as "error". The whole payParam is
        // serialised with Gson.
        tracker.put("oid", payParam != null && !TextUtils.isEmpty(payParam.orderID) ? payParam.orderID : "error");
        tracker.put("outTradeId", payParam != null && !TextUtils.isEmpty(payParam.outTradeID) ? payParam.outTradeID : "error");
        tracker.put("param", new Gson().toJson(payParam));
        tracker.put("payCode", code);
        tracker.put("payMsg", TextUtils.isEmpty(msg) ? "" : msg);
        tracker.put("payExtra", TextUtils.isEmpty(extra) ? "" : extra);
        // Only code 3 is sent to Raven. For any other code, such as 1, the map is built and then
        // dropped.
        if (code == 3) {
            RavenSdk.getInstance().trackEvent("1190", "cashier_pay_result", tracker);
        }
    }

    @Override public void onPaymentPaused(PAYMETHOD paychannel) {
        //只处理微信
        if (paychannel == PAYMETHOD.WX) {
            // For WeChat only, onStop and onStart are called directly when payment pauses and
            // resumes; other channels are ignored.
            onStop();
        }
    }

    @Override public void onPaymentResumed(PAYMETHOD paychannel, PAYRESULT payresult) {
        if (paychannel == PAYMETHOD.WX) {
            onStart();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-adapts the root view to the new configuration, the same step onCreate runs once.
        DeviceUtil.adaptScreen(this, backgroundView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 注意在数据配置前初始化
        HummerPay.getInstance().init(getApplication());
        HummerPay.getInstance().attachActivity(this);
        super.onCreate(savedInstanceState);
        DRouter.init(getApplication());
        SystemUtil.init(this);
        StatusBarLightingCompat.setStatusBarLighting(this, shouldLightStatusBar(), Color.TRANSPARENT);
        /**
         * 0. 读取参数
         */
        if (!readPayParams()) {
            // Nothing is inflated or animated when parameters cannot be read.
            finish();
            return;
        }

        /**
         * 1. 创建统一视图
         */
        backgroundView = inflateRootView();
        setContentView(backgroundView);

        bottomContainer = getContainerView();

        payView = createPayView();
        // Empties the container so the pay view is its only child.
        bottomContainer.removeAllViews();
        bottomContainer.addView(payView);

        DeviceUtil.adaptScreen(this, backgroundView);

        /**
         * 2. 初始化
         */
        initPayManager();

        /**
         * 3. 开始支付
         */
        startPay();

        // Entry animations are attached last, after payment has started.
        Animation backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.background_in_2);
        backgroundView.setAnimation(backgroundAnimation);

        Animation bottomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in_2);
        bottomContainer.setAnimation(bottomAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 根据是否保留流水数据
        if (payParam != null && payParam.isMaintainCache) {
            // With isMaintainCache, this activity is only detached from HummerPay; otherwise
            // HummerPay is released.
            HummerPay.getInstance().detachActivity(this);
        } else {
            HummerPay.getInstance().release();
        }
    }
}
