/*
 * Runs an Android service that shows a floating bubble over other apps while the app is in the
 * background, and updates it as driver and order events arrive. Going to the background builds the
 * view through tryShowFloatingWindow and createFloatingView, and returning to the foreground tears
 * it down through destroyFloatingView. OrderPushListener receives pushes via FloatingButtonBridge,
 * stores the order in the static pendingOrderInfos, and drives DialogView through show methods and
 * one shared CountDownTimer that ends in a resting state. A periodic background task refreshes
 * orderNum from the server, and static trace fields carry the current state into the analytics
 * calls.
 */
package com.didiglobal.express.driver.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.module.Memory;
import com.didi.hummer.module.Storage;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.bean.OrderTipsInfo;
import com.didiglobal.express.driver.databinding.DialogFloatingViewBinding;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.drnpackage.utils.DPUtil;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.SwitchTabEvent;
import com.didiglobal.express.driver.floatingbtn.BottomBtnDrawable;
import com.didiglobal.express.driver.floatingbtn.FloatButtonCustomConfig;
import com.didiglobal.express.driver.floatingbtn.FloatingButtonBridge;
import com.didiglobal.express.driver.floatingbtn.FloatingState;
import com.didiglobal.express.driver.floatingbtn.OrderPushTracker;
import com.didiglobal.express.driver.floatingbtn.OrderSimpleInfos;
import com.didiglobal.express.driver.floatingbtn.OrderVoiceInfoV3;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.request.DispatchOrderRemoteRequest;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.hummer.support.ParamCloseSpecialPage;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.PushOrderActivity;
import com.didiglobal.express.driver.ui.support.LottieAnimatorListenerAdapter;
import com.didiglobal.express.driver.ui.widget.floatingview.FloatingViewManager;
import com.didiglobal.express.driver.utils.ExitAppUtil;
import com.didiglobal.express.driver.utils.NewCarpoolProvider;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 悬浮窗服务
 */
public class FloatingButtonService extends Service {

    /**
     * Starts the service at most once while isServiceStarted is set. The flag is set before
     * startService, so a second call returns early, and being synchronized keeps two callers from
     * both passing the check. onCreate sets the flag again and onDestroy clears it. If
     * startService throws, the flag is cleared so a later call can retry.
     */
    public static synchronized void startFloatingService(Context context) {
        if (isServiceStarted.get()) {
            LogService.getInstance().infoWithTag(LOG_TAG, "FloatingButtonService is started");
            return;
        }
        isServiceStarted.set(true);
        try {
            Intent floatingService = new Intent(context, FloatingButtonService.class);
            context.startService(floatingService);

        } catch (Throwable e) {
            LogService.getInstance().errorWithTag("FloatingButtonBridge", "got exception" + Log.getStackTraceString(e));
            isServiceStarted.set(false);
        }
    }

    public static final String LOG_TAG = "FloatingButtonService";
    /**
     * Key read from the Hummer Memory default namespace in createFloatingView to seed orderNum.
     */
    public static final String KEY_ORDER_HALL_NUM = "key_order_hall_num";
    /**
     * Key in Hummer Storage checked by canShowDialog; when it exists, only the value "1" lets the
     * bubble appear.
     */
    public static final String KEY_HM_FLOATING_BTN = "SettingEventKey.floatingBtn";
    public static final String STATUS_LISTENING = "听单中";
    public static final String STATUS_IN_ORDER = "做单中";

    /**
     * Set true when the app goes to the background and false when it returns, by
     * AppStatusChangeListener.
     */
    public static final AtomicBoolean isFloatingWindowShowing = new AtomicBoolean(false);
    /**
     * Copied from each successful order-count response. showWaitingOrderState passes it to
     * showStatusText, where true shows the auto-accept container instead of the status text.
     */
    public boolean selfAcceptSwitch = false;//自主接单开关

    /**
     * Id of the order the bubble last announced. The push callbacks set it, and the touch handler
     * sends it with the touch analytics event; volatile so a write on one thread is seen on
     * others.
     */
    public static volatile String currentOrderId = null;

    public static volatile AtomicBoolean isServiceStarted = new AtomicBoolean(false);
    /**
     * Obtained in onCreate. canShowDialog refuses to build when this manager already holds a view,
     * and destroyFloatingView empties it.
     */
    public FloatingViewManager floatingViewManager;
    public AppStatusChangeListener appStatusListener;

    /**
     * Writes through the error level of LogService, so these messages carry error severity
     * whatever their content.
     */
    public static void logInfo(String msg) {
        LogService.getInstance().error(msg);
    }

    /**
     * Null runnables are dropped. Others go to ThreadUtils, which runs them on the main thread, so
     * the show methods can be called from timers, push callbacks or background tasks.
     */
    public final void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * Ties the bubble to app visibility, so it exists only while no activity is in the foreground.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    public class AppStatusChangeListener implements Utils.OnAppStatusChangedListener {

        @Override
        public void onForeground(Activity activity) {
            isFloatingWindowShowing.set(false);
            destroyFloatingView();
        }

        @Override
        public void onBackground(Activity activity) {
            isFloatingWindowShowing.set(true);
            tryShowFloatingWindow();
        }
    }


    /**
     * Returns true when the driver is not busy. While busy, it returns true only when Apollo.n
     * finds the toggle for that key and its a() returns true, so a missing toggle counts as off.
     * Most push callbacks check this before showing anything.
     */
    public boolean isFreightOrderShowEnabled() {
        boolean enabled = true;
        if (DriverManager.getInstance().isBusy()) {
            IToggle iToggle = Apollo.n("freight_allow_doing_order_show_coming_new");
            enabled = iToggle != null && iToggle.a();
        }
        return enabled;
    }

    /**
     * creatingWindow uses compareAndSet so that only one caller at a time can build a view, which
     * keeps overlapping calls from creating two bubbles. After a build attempt, the finally block
     * clears the flag even when createFloatingView throws; destroyFloatingView also clears it.
     * When canShowDialog returns false, the method returns without building.
     */
    public final void tryShowFloatingWindow() {
        if (!creatingWindow.compareAndSet(false, true)) {
            LogService.getInstance().infoWithTag(LOG_TAG, "FloatingWindow is being created, skip");
            return;
        }
        boolean canShow = canShowDialog();
        logInfo(LOG_TAG + "，canShowDialog " + canShow);
        if (canShow) {
            try {
                createFloatingView();
            } catch (Throwable e) {
                LogService.getInstance().errorWithTag(LOG_TAG, Log.getStackTraceString(e));
            } finally {
                creatingWindow.set(false);
            }
        }

    }


    /**
     * Order-type codes sent as the first argument of the TraceHelper suspension-window events. The
     * show methods set traceOrderType to the code for what the bubble shows, and showTipsAnimation
     * stores its orderType argument directly, so callers pass these codes.
     */
    public static final int TRACE_ORDER_TYPE_WORK_OFF = -1;
    public static final int TRACE_ORDER_TYPE_NORMAL = 0;
    public static final int TRACE_ORDER_TYPE_FORCE = 1;
    public static final int TRACE_ORDER_TYPE_SHARED = 2;
    public static final int TRACE_ORDER_TYPE_IN_ORDER = 3;
    public static final int TRACE_ORDER_TYPE_HOT_MAP_DYNAMIC = 4;

    /**
     * Values for traceIsNewOrder: YES while the bubble shows a new-order prompt, NO for resting
     * states.
     */
    public static final int TRACE_IS_NEW_ORDER_NO = 0;
    public static final int TRACE_IS_NEW_ORDER_YES = 1;

    /**
     * Trace state shared by all instances. The show methods and countdowns write it, and
     * traceOrderEvent, traceOrderOnce, the touch handler and createFloatingView read it.
     * traceExtraInfo holds the tip content during a tip animation and is reset to "0" by several
     * resting-state methods.
     */
    public static int traceOrderType = TRACE_ORDER_TYPE_NORMAL;
    public static int traceIsNewOrder = TRACE_IS_NEW_ORDER_NO;
    public static String traceExtraInfo = "0";

    // 待接订单列表：粗略记录
    public final Set<String> knownOrderIds = new HashSet<>();
    // 数据报送记录：是否已经上报过漏斗事件
    public final Set<String> tracedOrderIds = new HashSet<>();


    /**
     * Holds the overlay's child views and switches which container is visible for each state. Each
     * show method sets the visibility of all the containers, so calling one replaces the previous
     * look. It also owns Lottie playback and the loopTimer behind the looping countdown text. Its
     * methods touch views, so they must run on the main thread, which the outer show methods
     * ensure through runOnUiThread.
     */
    public static class DialogView {

        /**
         * Placeholder texts inside the Lottie animation that TextDelegate replaces at runtime: the
         * order content and the extra amount. The playback code uses the same literals directly.
         */
        public static final String TEXT_KEY_ORDER_CONTENT = "$$$$";
        public static final String TEXT_KEY_PLUS_MONEY = "9.9";

        public final Context context;

        /**
         * Looks up each view once from the inflated root. binding is attached afterwards through
         * bindBinding, before any show method needs it.
         */
        public DialogView(View floatView, Context context) {
            this.context = context;
            iv_status = floatView.findViewById(R.id.iv_status);
            tv_status = floatView.findViewById(R.id.tv_status);
            ll_container = floatView.findViewById(R.id.ll_container);
            tv_button = floatView.findViewById(R.id.tv_button);

            lottie_view = floatView.findViewById(R.id.lottie_view);
            cl_container = floatView.findViewById(R.id.cl_container);

            ll_container_auto = floatView.findViewById(R.id.ll_container_auto);
            ll_container_goods_change = floatView.findViewById(R.id.ll_container_goods_change);
            ll_container_hot_map_dynamic = floatView.findViewById(R.id.ll_container_hot_map_dynamic);
            tv_hot_map_dynamic_content = floatView.findViewById(R.id.tv_hot_map_dynamic_content);
            tv_hot_map_dynamic_title = floatView.findViewById(R.id.tv_hot_map_dynamic_title);

            ll_container_on_way = floatView.findViewById(R.id.ll_container_on_way);
            tv_onway_content = floatView.findViewById(R.id.tv_onway_content);
            tv_onway_title = floatView.findViewById(R.id.tv_onway_title);
            order_num = floatView.findViewById(R.id.order_num);
            tv_onway_percent = floatView.findViewById(R.id.tv_onway_percent);
        }

        public ConstraintLayout cl_container;
        public ImageView iv_status;
        public TextView tv_button;
        public LottieAnimationView lottie_view;
        public TextView tv_status;
        public TextView tv_hot_map_dynamic_title;
        public TextView tv_hot_map_dynamic_content;
        public TextView tv_onway_title;
        public TextView tv_onway_content;
        public TextView order_num;


        public LinearLayout ll_container;
        public LinearLayout ll_container_auto;
        public LinearLayout ll_container_goods_change;
        public LinearLayout ll_container_hot_map_dynamic;
        public LinearLayout ll_container_on_way;
        public TextView tv_onway_percent;

        /**
         * Created by RepeatLottieListener after the first pass and cancelled by cancelLoopTimer;
         * null while no loop countdown is running.
         */
        public CountDownTimer loopTimer;

        /**
         * 气球状态栏
         *
         * @param txt 状态文案
         */
        public final void showStatusText(String txt, boolean isAutoGrabing) {
            // isAutoGrabing replaces the text with the auto-accept container. Either way, the
            // order count, button, goods-change, hot-map and on-way views are hidden, so the
            // balloon shows one status.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_bg));
            if (isAutoGrabing) {
                ll_container_auto.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.GONE);
            } else {
                tv_status.setText(txt);
                tv_status.setTextColor(ContextCompat.getColor(context, R.color.main_color));
                tv_status.setVisibility(View.VISIBLE);
                ll_container_auto.setVisibility(View.GONE);
            }

            ll_container.setVisibility(View.GONE);
            tv_button.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.GONE);
        }

        /**
         * 气球带订单数状态栏
         */
        public final void showOrderCount(boolean isNew, int orderNumInt) {
            // Resting count state. It is used by showWaitingOrderState with isNew false and by the
            // new-order countdown with isNew true.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_bg));
            tv_status.setVisibility(View.GONE);

            ll_container.setVisibility(View.VISIBLE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.GONE);
            String orderNumText = String.valueOf(orderNumInt);
            // Counts of 99 and above collapse to "99+", so 99 itself shows as "99+" while 98 shows
            // "98".
            if (orderNumInt >= 99) {
                orderNumText = "99+";
            }

            order_num.setTextSize(28);
            // One TextView holds both parts: the count at 28sp followed by a 16sp suffix. For
            // example, 5 renders as a large "5" with a smaller "单".
            SpanUtils.with(order_num)
                    .append(orderNumText)
                    .setFontSize(28, true)
                    .append("单")
                    .setFontSize(16, true)
                    .create();

            // 第二行文案向上偏移
            try {
                // 获取当前 TextView 的 LayoutParams
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) binding.orderNumSecondLine.getLayoutParams();
                if (marginLayoutParams == null) {
                    // 如果为 null，创建一个新的 LayoutParams
                    marginLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                }
                // The -8dp top margin pulls the second line up under the large count.
                // applyCustomConfig gives the same view +1dp for its two-line title, so each path
                // sets the margin itself rather than relying on what the other left.
                int pxTop = -DPUtil.dpToPx(context, 8f);
                marginLayoutParams.topMargin = pxTop;  // 设置 top margin
                binding.orderNumSecondLine.setLayoutParams(marginLayoutParams);
                binding.orderNumSecondLine.requestLayout(); // 请求重新布局
            } catch (Exception e) {
                LogService.getInstance().warnWithTag(LOG_TAG, Log.getStackTraceString(e));
            }

            // isNew adds the "来新单啦" button; the resting count state hides the button.
            if (isNew) {
                tv_button.setVisibility(View.VISIBLE);
                tv_button.setText("来新单啦");
                tv_button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_floating_new_order));
            } else {
                tv_button.setVisibility(View.GONE);
            }
        }

        /**
         * 抢新单
         */
        @SuppressLint("SetTextI18n")
        public final void showGrabNewState(String txt) {
            // Fixed "抢新单" status with txt in the new-order button; reached from markShared through
            // showGrabNewOrder.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_bg));
            tv_status.setText("抢新单");
            tv_status.setTextColor(ContextCompat.getColor(context, R.color.main_color));

            tv_button.setText(txt);
            tv_button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_floating_new_order));
            ll_container.setVisibility(View.GONE);
            tv_button.setVisibility(View.VISIBLE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
        }

        /**
         * 已接单
         */
        @SuppressLint("SetTextI18n")
        public final void showGrabbedState(String txt) {
            // Uses the forced-order balloon, a red status colour and the forced background for the
            // button text txt, such as "去做单" from createFloatingView.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_force_bg));
            tv_status.setText("已接单");
            tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_E62E1B));

            tv_button.setText(txt);
            tv_button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_floating_force_order));
            ll_container.setVisibility(View.GONE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.GONE);
            tv_button.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
        }

        /**
         * 悬浮窗销毁
         */
        public final void release() {
            // Only stops the loop countdown. The overlay views are removed by FloatingViewManager
            // in destroyFloatingView.
            cancelLoopTimer();
        }

        /**
         * 附近加价热区
         */
        public final void showHotMapNearbyState() {
            // Title and content come from the tips of the static pendingOrderInfos; when the order
            // or its tips are null, the previous texts stay. Shown on each tick of
            // startLongCountdown.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_dynamic_bg));
            tv_status.setVisibility(View.GONE);
            ll_container.setVisibility(View.GONE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_hot_map_dynamic.setVisibility(View.VISIBLE);
            ll_container_on_way.setVisibility(View.GONE);
            tv_button.setVisibility(View.GONE);
            if (pendingOrderInfos != null) {
                OrderTipsInfo tipsInfo = pendingOrderInfos.tipsInfo;
                if (tipsInfo != null) {
                    tv_hot_map_dynamic_title.setText(tipsInfo.title);
                    tv_hot_map_dynamic_content.setText(pendingOrderInfos.tipsInfo.content);
                }
            }
            tv_button.setVisibility(View.VISIBLE);
            tv_button.setText("附近加价热区");
            tv_button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_floating_hotmap_dynamic));
        }

        /**
         * 顺路单动态，标题中的‘%’单独显示
         *
         * @param desc 按钮文案，为空时显示默认文案
         */
        public final void showHotMapDynamic(String desc) {
            // Without pendingOrderInfos nothing changes and the previous state stays on screen.
            // Percent signs are removed from the title and a single "%" is shown in its own view,
            // so a title "15%" shows "15" beside "%". A null title leaves the old title and
            // percent view as they were.
            if (pendingOrderInfos == null) {
                return;
            }
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_dynamic_bg));
            tv_status.setVisibility(View.GONE);
            ll_container.setVisibility(View.GONE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.VISIBLE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            if (pendingOrderInfos != null) {
                OrderTipsInfo tipsInfo = pendingOrderInfos.tipsInfo;
                if (tipsInfo != null) {
                    String tipTitle = tipsInfo.title;
                    if (tipTitle != null) {
                        tipTitle = tipTitle.replaceAll("%", "");
                        tv_onway_title.setText(tipTitle);
                        tv_onway_percent.setVisibility(View.VISIBLE);
                        tv_onway_percent.setText("%");
                    }
                    tv_onway_content.setText(pendingOrderInfos.tipsInfo.content);
                    tv_onway_content.setVisibility(View.VISIBLE);
                }
            }
            tv_button.setVisibility(View.VISIBLE);
            // An empty or null desc falls back to the default route-order label.
            tv_button.setText(TextUtils.isEmpty(desc) ? "来新顺路单啦" : desc);
            tv_button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_floating_hotmap_dynamic));
        }

        /**
         * 货物变更状态
         */
        public final void showOnWayState() {
            // Shows only the goods-change container. startRefreshCountdown calls this on each tick
            // of its three-second notice.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_bg));
            tv_status.setVisibility(View.GONE);
            ll_container.setVisibility(View.GONE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.VISIBLE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.GONE);
            tv_button.setVisibility(View.GONE);
        }

        /**
         * 已下班状态
         */
        public final void showOffWorkDialogState() {
            // Off-work look with a "去听单" button; reached from createFloatingView when the driver
            // is offline.
            iv_status.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_floating_workoff_bg));

            tv_status.setText("已下班");
            tv_status.setTextColor(ContextCompat.getColor(context, R.color.color_55617E));
            tv_button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_floating_new_order));
            tv_button.setText("去听单");

            ll_container.setVisibility(View.GONE);
            ll_container_auto.setVisibility(View.GONE);
            ll_container_goods_change.setVisibility(View.GONE);
            ll_container_hot_map_dynamic.setVisibility(View.GONE);
            ll_container_on_way.setVisibility(View.GONE);

            tv_button.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
        }

        /**
         * 播放lottie动画，显示默认状态栏
         */
        public final void playFlAnimation(String lottieName, String plusMoney, String orderContent, final int lottieLoopSeconds) {
            // Plays in three phases: frames 0-120 once, then 120-180 looping for the computed
            // time, then 180-241 once. Worked example: 10 seconds gives (10 - 3) * 1000 = 7000 ms
            // of looping. Values of 3 or less are used whole, so 2 gives 2000 ms and 3 gives 3000
            // ms.
            LogService.getInstance().infoWithTag(LOG_TAG, "playFlAnimation plusMoney " + plusMoney + ",lottieLoopSeconds " + lottieLoopSeconds + ", orderContent " + orderContent);

            // 前 3 秒为首次播放，其余时长循环播放 120-180 帧，最后播放 180 帧之后的结束部分
            final long finalLottieLoop = (lottieLoopSeconds > 3 ? lottieLoopSeconds - 3 : lottieLoopSeconds) * 1000L;

            // Scale 0 hides the static container while the animation plays; the end listener added
            // for the last phase scales it back to 1.
            setViewScale(cl_container, 0F);

            TextDelegate textDelegate = playLottieAnimation(lottieName, plusMoney, orderContent);

            //先播放一次,播放完成后设置循环播放
            lottie_view.setMinAndMaxFrame(0, 120);
            // This listener fires when the first 0-120 pass ends and starts the loop phase with
            // its countdown.
            lottie_view.addAnimatorListener(new RepeatLottieListener(finalLottieLoop, textDelegate));
            lottie_view.playAnimation();
            LogService.getInstance().infoWithTag(LOG_TAG, lottieName + " 动画开始播放");
        }

        /**
         * Zero seconds means a single pass through the whole animation. Any other value goes to
         * the three-phase loop.
         */
        public final void playLottieByMode(String lottieName, String plusMoney, String orderContent, int lottieLoopSeconds, String orderId) {
            if (lottieLoopSeconds == 0) {
                playLottieOnce(lottieName, plusMoney, orderContent, orderId);
            } else {
                this.playFlAnimation(lottieName, plusMoney, orderContent, lottieLoopSeconds);
            }
        }

        /**
         * Acts once. It removes itself at the first end, so later passes and the cancel in the
         * finish phase do not start the loop again.
         */
        public class RepeatLottieListener extends LottieAnimatorListenerAdapter {
            public long loopDuration;
            public TextDelegate textDelegate;

            public RepeatLottieListener(long finalLottieLoop, TextDelegate textDelegate) {
                this.loopDuration = finalLottieLoop;
                this.textDelegate = textDelegate;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogService.getInstance().infoWithTag(LOG_TAG, "第一次播完，开始循环播放");
                super.onAnimationEnd(animation);
                lottie_view.removeAnimatorListener(this);
                //第一次播完，开始循环播放 120-180 帧
                playLottieFrames(120, 180, LottieDrawable.INFINITE);
                // Ticks once a second over loopDuration. This timer is the one cancelLoopTimer,
                // release and resetLottie stop.
                loopTimer = new CountDownTimer(loopDuration, 1000) {
                    @Override
                    public void onFinish() {
                        //设置最后播完结束动画
                        LogService.getInstance().infoWithTag(LOG_TAG, "动画循环播放最后完成，播放结束部分");
                        // Cancelling first stops the infinite loop. The end listener is added
                        // before the last segment, so only that segment's end rescales the
                        // container, and the placeholder is set to "0" for the closing frames.
                        lottie_view.cancelAnimation();
                        RepeatLottieListener.this.textDelegate.setText("$$$$", "0");
                        setLottieEndListener();
                        playLottieFrames(180, 241, 0);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        //循环播放
                        LogService.getInstance().infoWithTag(LOG_TAG, "lottie CountDownTimer onTick " + millisUntilFinished);
                        // Shows the seconds left, rounded up by the +1: 6500 ms left gives 6 + 1 =
                        // "7s", and 900 ms gives "1s".
                        RepeatLottieListener.this.textDelegate.setText("$$$$", (millisUntilFinished / 1000 + 1) + "s");
                    }
                };
                loopTimer.start();
            }
        }

        /**
         * loopCount becomes the repeat count, so 0 plays the range once and
         * LottieDrawable.INFINITE repeats it until cancelled. A null view does nothing.
         */
        public final void playLottieFrames(final int startFrame, final int endFrame, int loopCount) {
            if (lottie_view != null) {
                lottie_view.setMinAndMaxFrame(startFrame, endFrame);
                lottie_view.setRepeatCount(loopCount);
                lottie_view.playAnimation();
            }
        }

        /**
         * 播放lottie动画，显示默认状态栏
         *
         * @param plusMoney    红包金额
         * @param orderContent 第一行文案
         * @return 设置文字便于取消播放
         */
        public final TextDelegate playLottieAnimation(String lottieName, String plusMoney, String orderContent) {
            // Assets load from lottie/<name>/, so "fl_red_packet" reads
            // lottie/fl_red_packet/data.json with its images alongside. The returned TextDelegate
            // lets the loop timer keep rewriting the content placeholder.
            lottie_view.setVisibility(View.VISIBLE);
            lottie_view.setImageAssetsFolder("lottie/" + lottieName + "/images");
            lottie_view.setAnimation("lottie/" + lottieName + "/data.json");
            TextDelegate textDelegate = new TextDelegate(lottie_view);
            if (!TextUtils.isEmpty(plusMoney)) {
                textDelegate.setText("9.9", plusMoney);
                // An amount of four or more characters, such as "12.5", also blanks the "+" text,
                // while "9.9" keeps it.
                if (plusMoney.length() >= 4) {
                    //长文本不显示加号
                    textDelegate.setText("+", "");
                }
            } else {
                textDelegate.setText("9.9", "");
            }
            // Empty content blanks the placeholder so its literal text does not appear.
            if (TextUtils.isEmpty(orderContent)) {
                textDelegate.setText("$$$$", "");
            } else {
                textDelegate.setText("$$$$", orderContent);
            }

            lottie_view.setTextDelegate(textDelegate);

            // Every font family resolves to the default typeface, so text layers render without
            // bundled font files.
            lottie_view.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.DEFAULT;
                }
            });
            return textDelegate;
        }

        /**
         * 播放动画一次，显示默认状态栏
         *
         * @param orderContent 第一行文案
         */
        public final void playLottieOnce(String lottieName, String plusMoney, String orderContent, String orderId) {

            // No frame range is set here, so the pass uses the range already on the view.
            // resetLottie, which the push callbacks run first through resetDialogAnimation, leaves
            // that range at 0-241.
            setViewScale(cl_container, 0F);
            LogService.getInstance().infoWithTag(LOG_TAG, orderId + " 悬浮窗缩小，准备播放动画");
            playLottieAnimation(lottieName, plusMoney, orderContent);

            setLottieEndListener();
            lottie_view.playAnimation();
            LogService.getInstance().infoWithTag(LOG_TAG, lottieName + " 动画开始播放");
        }


        /**
         * lottie播放结束监听，显示默认状态栏
         */
        public final void setLottieEndListener() {
            // The added listener scales the container back to 1 at the end of the current pass. It
            // stays attached until resetLottie removes all listeners.
            lottie_view.addAnimatorListener(new LottieAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LogService.getInstance().infoWithTag(LOG_TAG, "动画已播完");
                    setViewScale(cl_container, 1F);
                }
            });
        }

        /**
         * Safe to call repeatedly; nulling the field means release and resetLottie can both call
         * it.
         */
        public final void cancelLoopTimer() {
            if (loopTimer != null) {
                loopTimer.cancel();
                loopTimer = null;
            }

        }

        /**
         * 重置动画
         */
        public void resetLottie() {
            // Listeners are removed before cancelAnimation because cancelling also ends the
            // animator. Otherwise a still-attached RepeatLottieListener would start the loop phase
            // in response to the reset.
            cancelLoopTimer();
            if (lottie_view != null) {
                LogService.getInstance().infoWithTag(LOG_TAG, "恢复动画初始的样子");
                lottie_view.removeAllAnimatorListeners();
                // The cancel listener restores the container's scale when a pass is interrupted
                // mid-play, since playback had shrunk it to 0. It removes itself after one use.
                lottie_view.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        LogService.getInstance().infoWithTag(LOG_TAG, "取消了 lottie 动画，动画正在播放" + animation.isRunning());
                        lottie_view.removeAnimatorListener(this);
                        if (animation.isRunning()) {
                            setViewScale(cl_container, 1F);
                        }
                    }
                });
                // Restores the full 0-241 range with no repeats, so a later single pass plays the
                // whole animation.
                lottie_view.setRepeatCount(0);
                lottie_view.setMinAndMaxFrame(0, 241);
                lottie_view.cancelAnimation();
                lottie_view.setVisibility(View.GONE);
            }
        }


        public final void setViewScale(View view, float scale) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        /**
         * Same binding as the service's binding field, passed in by createFloatingView;
         * showOrderCount uses it for the second line.
         */
        public DialogFloatingViewBinding binding;

        public final DialogView bindBinding(DialogFloatingViewBinding binding) {
            this.binding = binding;
            return this;
        }

    }

    /**
     * Fallback colour for text and label when main_color or a configured colour string cannot be
     * resolved.
     */
    @ColorInt
    public static final int DEFAULT_THEME_COLOR = -16734071;
    /**
     * Null while no bubble exists, or when createFloatingView found no state to show. The show
     * methods check it inside their UI runnables.
     */
    public DialogView dialogView;

    /**
     * Receives order events once createFloatingView registers it with FloatingButtonBridge.
     * Callbacks mostly clear the running countdown and animation with resetDialogAnimation, record
     * the order in pendingOrderInfos and currentOrderId, then start a state.
     * isFreightOrderShowEnabled gates most of them while the driver is busy.
     */
    public class OrderPushListener extends OrderPushTracker {

        /**
         * Shows the goods-change notice for three seconds, then the waiting state.
         */
        @Override
        public void markGoodsChange(final OrderInfos order) {
            super.markGoodsChange(order);
            resetDialogAnimation();
            if (isFreightOrderShowEnabled()) {
                FloatingButtonService.pendingOrderInfos = order;
                startRefreshCountdown();
            }
        }

        /**
         * Shows the grab-new prompt with name as the button text, and reports the order once per
         * id.
         */
        @Override
        public void markShared(@NonNull final OrderInfos order, String name) {
            super.markShared(order, name);
            resetDialogAnimation();
            if (isFreightOrderShowEnabled()) {
                String safeOrderId = order.getSafeOrderId();
                FloatingButtonService.currentOrderId = safeOrderId;

                FloatingButtonService.pendingOrderInfos = order;
                showOrderFlowState(name);
                this.traceOrderOnce(safeOrderId);
            }
        }

        /**
         * pendingOrderInfos is stored before the enable check, so it is updated even when nothing
         * is shown.
         */
        @Override
        public void markForced(@NonNull final OrderInfos order, String name) {
            super.markForced(order, name);
            FloatingButtonService.pendingOrderInfos = order;
            resetDialogAnimation();
            if (isFreightOrderShowEnabled()) {
                showOrderGrabbed(name);
                FloatingButtonService.currentOrderId = order.getSafeOrderId();
                this.traceOrderOnce(FloatingButtonService.currentOrderId);
            }
        }

        /**
         * 红包订单
         *
         * @param orderType 推单的订单类型
         */
        @Override
        public void applyOrderType(OrderInfos orderInfo, int orderType) {
            // refreshIfPending runs after the reset because cancelling a hot-map countdown skips
            // its onFinish, which would have cleared refreshPending and restored the waiting
            // state. A missing tips object is created and an empty title gets the red-packet
            // default, so showTipsAnimation finds tips to play.
            super.applyOrderType(orderInfo, orderType);
            resetDialogAnimation();
            refreshIfPending();
            if (isFreightOrderShowEnabled()) {
                FloatingButtonService.pendingOrderInfos = orderInfo;
                if (orderInfo != null) {
                    if (orderInfo.tipsInfo == null) {
                        orderInfo.tipsInfo = new OrderTipsInfo();
                    }
                    if (TextUtils.isEmpty(orderInfo.tipsInfo.title)) {
                        orderInfo.tipsInfo.title = "红包订单";
                    }
                }
                showTipsAnimation("fl_red_packet", orderInfo, orderType);
                if (orderInfo != null) {
                    this.traceOrderOnce(orderInfo.getSafeOrderId());
                }

            }
        }

        /**
         * Returns to the waiting state without the enable check.
         */
        @Override
        public void markRestore() {
            super.markRestore();
            resetDialogAnimation();
            showWaitingOrderState();
        }

        /**
         * Same flow as applyOrderType, with the fl_axs animation and its own default title.
         */
        @Override
        public void applyOrderTypeWithTips(OrderInfos orderInfo, int orderType) {
            super.applyOrderTypeWithTips(orderInfo, orderType);
            resetDialogAnimation();
            refreshIfPending();
            if (isFreightOrderShowEnabled()) {
                FloatingButtonService.pendingOrderInfos = orderInfo;
                if (orderInfo != null) {
                    if (orderInfo.tipsInfo == null) {
                        orderInfo.tipsInfo = new OrderTipsInfo();
                    }
                    if (TextUtils.isEmpty(orderInfo.tipsInfo.title)) {
                        orderInfo.tipsInfo.title = "安心送订单";
                    }
                }
                showTipsAnimation("fl_axs", orderInfo, orderType);
                if (orderInfo != null) {
                    this.traceOrderOnce(orderInfo.getSafeOrderId());
                }
            }
        }

        /**
         * The six-second hot-map countdown starts even for a null order; only the id, pending
         * order and trace are skipped then. traceOrderEvent reports each push, even repeated ones
         * for the same id.
         */
        @Override
        public void markHotMapDynamic(final OrderInfos order) {
            //热区
            super.markHotMapDynamic(order);
            resetDialogAnimation();
            if (isFreightOrderShowEnabled()) {
                startLongCountdown();
                if (order != null) {
                    String safeOrderId = order.getSafeOrderId();
                    FloatingButtonService.currentOrderId = safeOrderId;
                    FloatingButtonService.pendingOrderInfos = order;
                    traceOrderType = TRACE_ORDER_TYPE_HOT_MAP_DYNAMIC;
                    this.traceOrderEvent(safeOrderId);
                }
            }
        }

        /**
         * Counts an unseen id into orderNum and shows the count with the new-order button for
         * three seconds before returning to waiting.
         */
        @Override
        public void resetToNormal(String orderId) {
            super.resetToNormal(orderId);
            resetDialogAnimation();
            if (isFreightOrderShowEnabled()) {
                startNewOrderCountdown(orderId);
                traceIsNewOrder = TRACE_IS_NEW_ORDER_YES;
                FloatingButtonService.currentOrderId = orderId;
                this.traceOrderOnce(orderId);
            }
        }

        /**
         * Stores the order without an enable check and lets startCustomConfigCountdown pick the
         * display. A null config changes nothing beyond pendingOrderInfos.
         */
        @Override
        public void pushCustom(@Nullable OrderInfos orderInfos, @Nullable FloatButtonCustomConfig config) {
            pendingOrderInfos = orderInfos;
            startCustomConfigCountdown(config);
        }

        /**
         * Shows the route notice with name as the button text for six seconds, then the in-order
         * or waiting state.
         */
        @Override
        public void markRoutePercentNotice(@NonNull OrderInfos orderInfos, String name) { //移除原有的显示动画
            FloatingButtonService.pendingOrderInfos = orderInfos;
            resetDialogAnimation();
            startGrabCountdown(name);
        }


        /**
         * Reports on each call, unlike traceOrderOnce.
         */
        public final void traceOrderEvent(String orderId) {
            TraceHelper.trackSuspensionWindowWithOrder(traceOrderType, orderNum, traceIsNewOrder, traceExtraInfo, orderId);
        }

        /**
         * 上传订单数据事件，每个订单上传一次
         */
        public final void traceOrderOnce(String orderId) {
            // tracedOrderIds is the record. Only the first call for an id reports, with the trace
            // state of that moment; later calls for the same id send nothing.
            if (!tracedOrderIds.contains(orderId)) {
                tracedOrderIds.add(orderId);
                TraceHelper.trackSuspensionWindowWithOrder(traceOrderType, orderNum, traceIsNewOrder, traceExtraInfo, orderId);
            }
        }
    }

    /**
     * Orders available to grab, shown on the bubble. It is seeded in createFloatingView from
     * Hummer Memory, replaced by the list size of each successful server response, and raised by
     * one for each unseen id in startNewOrderCountdown.
     */
    public int orderNum = 0;
    /**
     * Time of the last request sent by the periodic task. releaseOrderNumTask resets it to 0, so
     * the next scheduled task requests at once.
     */
    public long lastOrderNumRequestTime = 0;

    /**
     * True only when a running order exists and its directIntoDoOrderFlow flag is set.
     */
    public boolean isForcedOrderDirectFlow() {
        OrderDetail runningOrder = OrderManager.getInstance().getRunningOrder();
        return runningOrder != null && runningOrder.directIntoDoOrderFlow;//需要进行中的
    }

    /**
     * Builds the overlay configuration with overMargin 0, leaving the other Configs values as
     * constructed.
     */
    public final FloatingViewManager.Configs createFloatingConfig() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        FloatingViewManager.Configs configs = new FloatingViewManager.Configs();
        configs.overMargin = 0;
        return configs;
    }

    /**
     * Guard used by tryShowFloatingWindow, cleared after a build attempt and by
     * destroyFloatingView.
     */
    public final AtomicBoolean creatingWindow = new AtomicBoolean(false);

    /**
     * Recreated by each createFloatingView call. Outer methods write through it directly, such as
     * the second-line text and the custom-config views.
     */
    public DialogFloatingViewBinding binding = null; //dataBinding

    @SuppressLint("ClickableViewAccessibility")
    public final void createFloatingView() {
        // Registered before any early return, so push callbacks reach this service even when no
        // view ends up shown.
        FloatingButtonBridge.setOrderPushListener(orderPushListener);
        // Busy covers both DriverManager's busy flag and any running order, and it is tested
        // first, so it wins over the listening and off-work states.
        boolean isBusy = DriverManager.getInstance().isBusy() || OrderManager.getInstance().getRunningOrder() != null;//做单状态
        DriverManager.getInstance().isOnDuty();
        boolean onlineAndNotBusy = DriverManager.getInstance().isOnlineAndNotBusy();//听单
        boolean offWork = DriverStateManager.INSTANCE.isOffline();//下班
        boolean login = LoginService.getInstance().isLogin();
        View convertView;
        // A fresh binding each time; the 0.85 scale shrinks the whole bubble.
        binding = DialogFloatingViewBinding.inflate(LayoutInflater.from(this), null, false);
        convertView = binding.getRoot();
        convertView.setScaleY(0.85f);
        convertView.setScaleX(0.85f);
        // Releases the old DialogView so its loop timer stops before a new one replaces it.
        if (dialogView != null) { //destroy the old one
            dialogView.release();
            dialogView = null;
        }
        dialogView = new DialogView(convertView, this).bindBinding(binding);

        //init order num
        try {
            // The Memory value is parsed through Double, so a numeric string such as "12.0"
            // becomes 12. A value that does not parse resets the count to 0.
            Object orderHallNum = Memory.get("_HUMMER_SDK_NAMESPACE_DEFAULT_", KEY_ORDER_HALL_NUM);
            if (orderHallNum != null) {
                orderNum = (int) Double.parseDouble(orderHallNum.toString());
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, e.getMessage());
            orderNum = 0;
        }

        // Logged-out drivers, and drivers in none of the three states, get no bubble: dialogView
        // is cleared and nothing is added to the window manager.
        if (!login) {
            dialogView = null;
            return;
        }
        //做单核心判断条件
        if (isBusy) {
            // A forced order that goes straight into its flow shows the accepted state with "去做单";
            // other busy cases show the plain in-order status.
            if (isForcedOrderDirectFlow()) {
                orderPushListener.setState(FloatingState.FORCED);
                showOrderAcceptedState("去做单");
            } else {
                orderPushListener.setState(FloatingState.IN_ORDER);
                showInOrderState();
            }
        } else if (onlineAndNotBusy) {
            orderPushListener.setState(FloatingState.NORMAL);
            showWaitingOrderState();
        } else if (offWork) {
            orderPushListener.setState(FloatingState.OFF_WORK);
            showOffWorkState();
        } else {
            dialogView = null;
            return;
        }

        // Runs on touch events and returns false, leaving each event unconsumed. It reports the
        // touch with the current trace state and brings the app forward. In the hot-map state it
        // also opens the hot-map page for the pending order.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                TraceHelper.trackSuspensionWithOrder(traceOrderType, orderNum, traceIsNewOrder, traceExtraInfo, currentOrderId);

                openMainPage();
                LogService.getInstance().info("FloatButtonHolderActivity show");

                switch (orderPushListener.getState()) {
                    case HOT_MAP_DYNAMIC: //跳转到热力图
                        openHotMapPage(pendingOrderInfos);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        try {
            // The view is added only with overlay permission, and removeAllViews first keeps a
            // single bubble on screen. The order-count task starts only after the view is added.
            if (PermissionUtils.canDrawOverlays(FloatingButtonService.this)) {
                floatingViewManager.removeAllViews(); //需要销毁

                FloatingViewManager.Configs configs = createFloatingConfig();
                floatingViewManager.addView(convertView, configs);
                TraceHelper.trackSuspensionWindow(traceOrderType, orderNum, traceIsNewOrder, traceExtraInfo);
                startOrderNumTask();
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Marks the service started, takes the shared FloatingViewManager and begins following
     * foreground and background changes. The bubble itself is not built until the app goes to the
     * background.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogService.getInstance().infoWithTag(LOG_TAG, "FloatingButtonService onCreate" + this);
        isServiceStarted.set(true);
        floatingViewManager = FloatingViewManager.getInstance(this);
        appStatusListener = new AppStatusChangeListener();
        AppUtils.registerAppStatusChangedListener(appStatusListener);
    }


    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogService.getInstance().infoWithTag(LOG_TAG, "FloatingButtonService onStartCommand" + intent + "flag=" + flags + "startId" + startId);
        return START_NOT_STICKY;
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tears down what belongs to the visible bubble: the overlay views, the bridge through
     * FloatingButtonBridge.destroy, the periodic order-count task, the shared countdown and the
     * DialogView. It then clears creatingWindow so the next background transition can build again,
     * and notifies the script layer.
     */
    public final void destroyFloatingView() {
        logInfo("FloatingButtonService destroyFloatingView ");
        if (floatingViewManager != null) {
            floatingViewManager.removeAllViews();
        } else {
            logInfo("FloatingButtonService mFloatingViewManager is null");
            TraceHelper.reportFreightError("floating_view", "floating is null");
        }
        FloatingButtonBridge.destroy();
        releaseOrderNumTask();
        cancelCountDown();

        if (dialogView != null) {
            dialogView.release();
            dialogView = null;
        }
        creatingWindow.set(false); // 确保重置状态
        // 通知 JS 层悬浮按钮状态变化
        NotifyCenter.n("notify_floating_btn_status_change", null);
    }

    /**
     * Undoes onCreate after destroying the view. Clearing isServiceStarted lets
     * startFloatingService start the service again.
     */
    @Override
    public void onDestroy() {
        LogService.getInstance().infoWithTag(LOG_TAG, "FloatingButtonService onDestroy" + this);
        destroyFloatingView();
        EventService.unregisterIfRegistered(this);
        isServiceStarted.set(false);
        AppUtils.unregisterAppStatusChangedListener(appStatusListener);
        super.onDestroy();
    }


    /**
     * Removing the task stops the service and then ends the whole process through ExitAppUtil.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogService.getInstance().errorWithTag(LOG_TAG, "onTaskRemoved");
        stopSelf();
        ExitAppUtil.INSTANCE.exitProcess();
    }


    /**
     * When a countdown is already running, it is cancelled and the method calls itself once; that
     * call sees a null timer and takes the first branch. Example: orderNum 4 and an unseen id give
     * 5, shown as "5单" with the new-order button on each tick for about three seconds. onFinish
     * nulls the timer before showWaitingOrderState.
     */
    public final void startNewOrderCountdown(String orderId) {
        orderPopupActive = false;
        refreshPending = false;

        if (countDownTimer == null) {

            //3s 来新单
            if (!knownOrderIds.contains(orderId)) {// 未记录过的订单计入订单数
                knownOrderIds.add(orderId);
                orderNum += 1;
            }

            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showOrderNumState(true);
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    showWaitingOrderState();
                }
            };
            countDownTimer.start();
        } else {
            cancelCountDown();
            startNewOrderCountdown(orderId);
        }
    }

    /**
     * 听单展示，也就是最终状态展示
     */
    public final void showWaitingOrderState() {
        // Values are read on the calling thread before posting, so the UI reflects the count and
        // switch at call time. A positive count shows the count state without the button. Zero
        // shows "做单中" when busy and "听单中" otherwise, with selfAccept switching to the auto-accept
        // view.
        traceOrderType = TRACE_ORDER_TYPE_NORMAL;
        traceIsNewOrder = TRACE_IS_NEW_ORDER_NO;
        traceExtraInfo = "0";
        boolean busy = DriverManager.getInstance().isBusy() || OrderManager.getInstance().getRunningOrder() != null;
        int num = orderNum;
        boolean selfAccept = selfAcceptSwitch;
        runOnUiThread(() -> {
            binding.orderNumSecondLine.setText("可抢");
            if (dialogView == null) {
                return;
            }
            if (num > 0) { //有单就显示有单态
                showOrderNumState(false);
            } else {
                dialogView.showStatusText(busy ? "做单中" : "听单中", selfAccept);
            }
        });
    }

    public final void showInOrderState() {
        // Sets the in-order trace type and shows the in-order status text with the auto-accept
        // view off.
        traceOrderType = TRACE_ORDER_TYPE_IN_ORDER;
        traceIsNewOrder = TRACE_IS_NEW_ORDER_NO;
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showStatusText("做单中", false);
            }
        });

    }


    /**
     * 普通状态栏带订单数
     *
     * @param isNew 是否新单
     */
    public final void showOrderNumState(boolean isNew) {
        // Resets the trace state to normal, marking it new only when isNew; the count is captured
        // before posting.
        traceOrderType = TRACE_ORDER_TYPE_NORMAL;
        traceIsNewOrder = TRACE_IS_NEW_ORDER_NO;
        traceExtraInfo = "0";
        if (isNew) {
            traceIsNewOrder = TRACE_IS_NEW_ORDER_YES;
        }
        int num = orderNum;
        runOnUiThread(() -> {
            binding.orderNumSecondLine.setText("可抢");
            if (dialogView != null) {
                dialogView.showOrderCount(isNew, num);
            }
        });

    }


    /**
     * Returns false without a manager, or when the manager already holds a view, so no second
     * bubble is built over the first. When the Hummer Storage key exists, only the string "1"
     * allows showing. An absent key allows it, and an exception while reading denies it.
     */
    public final boolean canShowDialog() {
        if (floatingViewManager == null) {
            return false;
        }

        boolean result = !(floatingViewManager.getViewCount() > 0);
        if (!result) {
            return false;
        }
        try {
            boolean moduleExists = Storage.exist("_HUMMER_SDK_NAMESPACE_DEFAULT_", KEY_HM_FLOATING_BTN);
            if (moduleExists) {
                //"是否需要显示气泡:1需要"
                String boolObjStr = Storage.get("_HUMMER_SDK_NAMESPACE_DEFAULT_", KEY_HM_FLOATING_BTN).toString();
                result = "1".equals(boolObjStr);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, e.getMessage());
            result = false;
        }


        return result;
    }

    /**
     * The one timer shared by all state countdowns. Each start method cancels a running one before
     * starting its own, each onFinish nulls it, and cancelCountDown stops it without running
     * onFinish.
     */
    public CountDownTimer countDownTimer; //用于取消播放


    /**
     * @param lottieAnimationName lottie 资源目录名
     * @param orderInfos          新订单数据
     * @param orderType           订单类型
     * @description 新单提醒动画
     */
    public final void showTipsAnimation(String lottieAnimationName, final OrderInfos orderInfos, int orderType) {

        // Marks a popup as active so order-count responses do not overwrite the animation. Play
        // length is 0 by default, which plays once. Shared orders use their driver display time,
        // and a voice config whose hitFlag is set overrides either with ballShowTimes. Example:
        // startCustomConfigCountdown passes type 0, so such an order plays once unless the voice
        // flag is set.
        orderPopupActive = true;
        int lottieLoopSeconds = 0;
        refreshPending = false;
        FloatingButtonService.traceOrderType = orderType;
        FloatingButtonService.traceIsNewOrder = TRACE_IS_NEW_ORDER_YES;
        try {

            OrderTipsInfo tipsInfo = orderInfos.tipsInfo;

            // Without tips the trace fields are still updated but nothing plays.
            if (tipsInfo == null) {
                LogService.getInstance().warnWithTag(LOG_TAG, "orderInfos.tipsInfo is null，not play animation");
                return;
            }

            // The tip content serves both as the amount text in the animation and as
            // traceExtraInfo for analytics.
            String plusMoney = FloatingButtonService.traceExtraInfo = tipsInfo.getContent();

            String title = tipsInfo.title;
            if (orderType == FloatingButtonService.TRACE_ORDER_TYPE_SHARED) { //交接单 单独做
                lottieLoopSeconds = orderInfos.getDriverDisplayTime();
            }
            OrderVoiceInfoV3 orderVoiceV3 = orderInfos.voiceInfoV3;

            if (orderVoiceV3 != null && orderVoiceV3.hitFlag) { //智能语音订单使用配置的展示时长

                // If floatConfig is null, the exception is logged and the earlier length is kept.
                try {
                    lottieLoopSeconds = orderVoiceV3.floatConfig.ballShowTimes;
                } catch (Exception e) {
                    LogService.getInstance().warnWithTag(LOG_TAG, Log.getStackTraceString(e));
                }
                OrderVoiceInfoV3 voiceInfo = orderInfos.voiceInfoV3;
                if (voiceInfo != null && voiceInfo.hitFlag) {
                    try {
                        lottieLoopSeconds = voiceInfo.floatConfig.ballShowTimes;
                    } catch (Exception e) {
                        LogService.getInstance().warnWithTag(LOG_TAG, Log.getStackTraceString(e));
                    }
                }
            }
            String orderId = orderInfos.getSafeOrderId();
            int finalLottieLoopSeconds = lottieLoopSeconds;
            runOnUiThread(() -> {
                if (dialogView != null) {
                    dialogView.playLottieByMode(lottieAnimationName, plusMoney, title, finalLottieLoopSeconds, orderId);
                }
            });
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }

    }

    /**
     * orderPopupActive is true while a tip animation or grab/accepted prompt owns the bubble, and
     * the countdown starts clear it. refreshPending is set on each hot-map tick and cleared on
     * that countdown's finish, so it stays true only when the countdown was cancelled.
     */
    public static boolean orderPopupActive = false;
    public static boolean refreshPending = false;

    /**
     * Static guard so that only one periodic order-count task is scheduled; releaseOrderNumTask
     * clears it.
     */
    public static boolean orderNumTaskStarted = false;
    /**
     * Order from the latest push. DialogView, the touch handler, startCustomConfigCountdown and
     * openOrderAcceptPage read it.
     */
    public static OrderInfos pendingOrderInfos;

    /**
     * Skips while the driver is busy, or while a forced running order goes straight into its flow.
     */
    public final boolean shouldSkipOrderRequest() {//跳过判断方法
        if (DriverManager.getInstance().isBusy()) {
            LogService.getInstance().infoWithTag(LOG_TAG, "做单状态 requestOrderNum 定时任务不开启");
            return true;
        } else if (isForcedOrderDirectFlow()) {
            LogService.getInstance().infoWithTag(LOG_TAG, "强派单直接进入做单流程 requestOrderNum 定时任务不开启");
            return true;
        }
        return false;
    }

    /**
     * Returns for offline, busy and forced-flow drivers, and when a task is already scheduled.
     * Otherwise it schedules a task every 60 seconds on the single pool of ThreadUtils. Each run
     * sends a request unless the previous one was less than 50 seconds ago.
     */
    public final void startOrderNumTask() {
        if (DriverStateManager.INSTANCE.isOffline()) {
            LogService.getInstance().infoWithTag(LOG_TAG, "下班状态" + " requestOrderNum 定时任务不开启");
            return;
        }

        if (shouldSkipOrderRequest()) {
            return;
        }

        if (orderNumTaskStarted) {
            LogService.getInstance().infoWithTag(LOG_TAG, "orderNumTask 定时任务已开启");
            return;
        } else {
            orderNumTaskStarted = true;
        }

        final ThreadUtils.SimpleTask<Object> objectSimpleTask = new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: with a request at t = 0, a run at t = 45 s returns early, while a run
                // at t = 60 s sends and records 60 s.
                if (currentTimeMillis - lastOrderNumRequestTime < (50 * 1000L)) {
                    return null;
                }
                lastOrderNumRequestTime = currentTimeMillis;
                requestOrderNumber();
                LogService.getInstance().infoWithTag(LOG_TAG, "orderNumTask doInBackground " + Thread.currentThread().getName());
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                LogService.getInstance().infoWithTag(LOG_TAG, "orderNumTask onSuccess " + Thread.currentThread().getName());
            }

            @Override
            public void onCancel() {
                LogService.getInstance().infoWithTag(LOG_TAG, "orderNumTask onCancel " + Thread.currentThread().getName());
            }
        };
        ThreadUtils.executeBySingleAtFixRate(objectSimpleTask, 60L, TimeUnit.SECONDS); //定时任务，60s
        LogService.getInstance().infoWithTag(LOG_TAG, "orderNumTask 初始化定时任务 " + objectSimpleTask.hashCode());
    }


    /**
     * ThreadUtils.cancel on the single pool stops each task on that pool, not only this one. The
     * reset timestamp lets the next started task request at once.
     */
    public final void releaseOrderNumTask() {
        ThreadUtils.cancel(ThreadUtils.getSinglePool()); //关闭所有定时任务
        orderNumTaskStarted = false;
        lastOrderNumRequestTime = 0;
    }

    /**
     * Goods-change notice for three seconds on the shared timer; if one is running, it is
     * cancelled and restarted.
     */
    public final void startRefreshCountdown() {
        orderPopupActive = false;
        refreshPending = false;
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showOnWayState();
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    showWaitingOrderState();
                }

            };
            countDownTimer.start();
        } else {
            cancelCountDown();
            startRefreshCountdown();
        }

    }

    /**
     * 附近加价热区，展示 6 秒
     */
    public final void startLongCountdown() {
        // Each tick redraws the hot-map state and marks refreshPending. onFinish returns to
        // waiting and clears the flag, so it is left true only if this countdown is cancelled.
        orderPopupActive = false;
        refreshPending = false;
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showHotMapState();
                    refreshPending = true;
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    showWaitingOrderState();
                    refreshPending = false;
                }

            };
            countDownTimer.start();
        } else {
            cancelCountDown();
            startLongCountdown();
        }

    }

    /**
     * 顺路单动态，展示 6 秒
     */
    public final void startGrabCountdown(final String desc) {
        // Unlike the other start methods, it leaves refreshPending as it was. At the end it checks
        // the busy state again, so a driver who took an order in the meantime sees the in-order
        // status.
        orderPopupActive = false;
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showNewOrderNotice(desc);
                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    if (DriverManager.getInstance().isBusy() || OrderManager.getInstance().getRunningOrder() != null) {
                        showInOrderState();
                    } else {
                        showWaitingOrderState();
                    }
                }

            };
            countDownTimer.start();
        } else {
            cancelCountDown();
            startGrabCountdown(desc);
        }
    }

    /**
     * Posts the nearby hot-map look to the main thread; startLongCountdown calls it on each tick.
     */
    public final void showHotMapState() {
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showHotMapNearbyState();
            }
        });
    }

    /**
     * Cancelling skips the timer's onFinish, so callers that want a resting state must show it
     * themselves.
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Restores the waiting state only when a hot-map countdown was cut short; otherwise it does
     * nothing.
     */
    public final void refreshIfPending() {
        if (refreshPending) { //悬浮气泡状态刷新
            showWaitingOrderState();
        }
    }

    /**
     * Picks how to present a custom push. A non-positive ballShowTimes falls back to the first
     * child order's driver display time. displayShowTimes, the number shown in the label, uses
     * that value or 3. Styles 3 and 4 hand off to the red-packet and tips animations with order
     * type 0; other styles show the config for the timer's length.
     */
    public final void startCustomConfigCountdown(@Nullable FloatButtonCustomConfig config) {
        if (config == null) {
            return;
        }
        int ballShowTimes = config.ballShowTimes;
        if (ballShowTimes <= 0) {
            if (pendingOrderInfos != null && pendingOrderInfos.childOrderDetailInfoList != null) {
                try {
                    // An empty list throws inside the try and keeps the configured value.
                    ballShowTimes = pendingOrderInfos.childOrderDetailInfoList.get(0).driverDisplayTime;
                } catch (Exception ignored) {
                }
            }
        }
        config.displayShowTimes = ballShowTimes > 0 ? ballShowTimes : 3;
        orderPopupActive = false;
        // The timer length uses the same value as the label, including the fallback above, with a
        // 3 s minimum: 5 gives 5000 ms, and 0 or less gives 3000 ms.
        long showSeconds = Math.max(ballShowTimes, 3);
        if (config.ballStyle == 3) { // 红包订单样式
            orderPushListener.applyOrderType(pendingOrderInfos, 0);
        } else if (config.ballStyle == 4) {// 安心送订单样式
            orderPushListener.applyOrderTypeWithTips(pendingOrderInfos, 0);
        } else {
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer((showSeconds) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        applyCustomConfig(config);
                        // With showCountDownTimes 1, the label counts down. applyCustomConfig runs
                        // first, so displayShowTimes 5 with labelTitle "s" shows "5s", then "4s",
                        // and so on, with the value floored at 0.
                        if (config.showCountDownTimes == 1) {
                            if (--config.displayShowTimes < 0) {
                                config.displayShowTimes = 0;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Puts back the colours, button background and "可抢" second line that
                        // applyCustomConfig may have changed, then nulls the timer before choosing
                        // the in-order or waiting state.
                        binding.tvStatus.setTextColor(getResources().getColor(R.color.main_color, null));
                        binding.orderNum.setTextColor(getResources().getColor(R.color.main_color, null));
                        binding.orderNumSecondLine.setTextColor(getResources().getColor(R.color.main_color, null));
                        binding.tvButton.setTextColor(Color.argb(255, 255, 255, 255));
                        binding.tvButton.setBackground(ContextCompat.getDrawable(FloatingButtonService.this, R.drawable.bg_floating_new_order));
                        binding.orderNumSecondLine.setText("可抢");
                        countDownTimer = null;

                        if (DriverManager.getInstance().isBusy() || OrderManager.getInstance().getRunningOrder() != null) {
                            showInOrderState();
                        } else {
                            showWaitingOrderState();
                        }

                    }
                };
                countDownTimer.start();
            } else {
                cancelCountDown();
                startCustomConfigCountdown(config);
            }
        }
    }

    /**
     * Writes directly through binding, so it needs a current bubble; without a config or binding
     * it does nothing. An exception is logged, and any changes made before it stay in place.
     */
    public final void applyCustomConfig(@Nullable FloatButtonCustomConfig config) {
        if (config == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        try {
            String ballUrl = config.ballUrl;

            if (!TextUtils.isEmpty(ballUrl)) {
                Glide.with(this).asBitmap().load(ballUrl).into(binding.ivStatus);
            }
            // Two lines are used only for style 2 when both title and subtitle are present;
            // otherwise the title goes in the status text.
            boolean isSecondLine = !TextUtils.isEmpty(config.ballTitle) && !TextUtils.isEmpty(config.ballSubtitle) && config.ballStyle == 2;
            //text color
            int textColor = DEFAULT_THEME_COLOR;
            try {
                textColor = getResources().getColor(R.color.main_color, null);
            } catch (Exception ignored) {

            }
            if (!TextUtils.isEmpty(config.ballTitleColor)) {
                try {
                    textColor = Color.parseColor(config.ballTitleColor);
                } catch (Exception ignored) {
                }
            }
            if (isSecondLine) {
                binding.tvStatus.setVisibility(View.GONE);
                binding.llContainer.setVisibility(View.VISIBLE);
                binding.orderNum.setText(RichTextUtil.formatDefault(config.ballTitle));
                binding.orderNum.setTextSize(16);
                binding.orderNum.setTextColor(textColor);
                binding.orderNumSecondLine.setTextColor(textColor);
                binding.orderNumSecondLine.setText(config.ballSubtitle);
                try {
                    // 获取当前 TextView 的 LayoutParams
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) binding.orderNumSecondLine.getLayoutParams();
                    if (marginLayoutParams == null) {
                        // 如果为 null，创建一个新的 LayoutParams
                        marginLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                    }
                    // +1dp here, while showOrderCount sets -8dp on the same view, so each layout
                    // sets its own margin.
                    int pxTop = DPUtil.dpToPx(FloatingButtonService.this, 1f);
                    marginLayoutParams.topMargin = pxTop;  // 设置 top margin
                    binding.orderNumSecondLine.setLayoutParams(marginLayoutParams);
                    binding.orderNumSecondLine.requestLayout(); // 请求重新布局
                } catch (Exception e) {
                    LogService.getInstance().warnWithTag(LOG_TAG, Log.getStackTraceString(e));
                }


            } else {
                binding.tvStatus.setVisibility(View.VISIBLE);
                binding.tvStatus.setTextColor(textColor);
                binding.tvStatus.setText(RichTextUtil.formatDefault(config.ballTitle));
                binding.llContainer.setVisibility(View.GONE);
            }
            String labelTitle = config.labelTitle;
            // The count prefix is added only when counting down. An empty labelTitle leaves the
            // button as it was.
            if (!TextUtils.isEmpty(labelTitle) && config.showCountDownTimes == 1) { //显示倒计时，需要拼接时长
                labelTitle = config.displayShowTimes + config.labelTitle;
            }
            if (!TextUtils.isEmpty(labelTitle)) {
                binding.tvButton.setVisibility(View.VISIBLE);
                binding.tvButton.setText(labelTitle);
                if (!TextUtils.isEmpty(config.labelTitleColor)) {
                    // A label colour that fails to parse falls back to DEFAULT_THEME_COLOR rather
                    // than keeping the old colour.
                    int labelTitlecColor = DEFAULT_THEME_COLOR;
                    try {
                        labelTitlecColor = Color.parseColor(config.labelTitleColor);
                    } catch (Exception ignored) {
                    }
                    binding.tvButton.setTextColor(labelTitlecColor);
                }
                if (!TextUtils.isEmpty(config.labelColor)) {
                    int labelColor = DEFAULT_THEME_COLOR;
                    try {
                        labelColor = Color.parseColor(config.labelColor);
                    } catch (Exception ignored) {
                    }
                    binding.tvButton.setBackground(BottomBtnDrawable.createBackgroundDrawable(this, labelColor));
                }

            }

        } catch (Exception e) {
            LogService.getInstance().warnWithTag(LOG_TAG, "onCustomConfig:" + Log.getStackTraceString(e));
        }

    }

    /**
     * Sets the forced trace state; used for forced pushes and for forced-flow running orders in
     * createFloatingView.
     */
    public final void showOrderAcceptedState(String desc) {
        traceOrderType = TRACE_ORDER_TYPE_FORCE;
        traceIsNewOrder = TRACE_IS_NEW_ORDER_YES;
        traceExtraInfo = "0";
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showGrabbedState(desc);
            }
        });
    }

    /**
     * Sets the popup flags after posting the grab state, so an order-count response does not
     * overwrite it until a countdown start clears orderPopupActive.
     */
    public final void showOrderFlowState(String desc) {
        showGrabNewOrder(desc);
        FloatingButtonService.orderPopupActive = true;
        FloatingButtonService.refreshPending = false;
    }

    public final void showOrderGrabbed(String desc) {
        FloatingButtonService.orderPopupActive = true;
        FloatingButtonService.refreshPending = false;
        showOrderAcceptedState(desc);
    }

    /**
     * Sets the off-work trace type and shows the off-work look on the main thread.
     */
    public final void showOffWorkState() {
        traceOrderType = TRACE_ORDER_TYPE_WORK_OFF;
        traceIsNewOrder = TRACE_IS_NEW_ORDER_NO;
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showOffWorkDialogState();
            }
        });
    }

    public final void showOnWayState() {
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showOnWayState();
            }
        });
    }

    /**
     * Cancels the shared countdown at once and resets the Lottie view on the main thread. Callers
     * run this before starting a new state, so timers from the old state cannot overwrite it.
     */
    public final void resetDialogAnimation() {
        cancelCountDown();
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.resetLottie();
            }
        });
    }

    public final void showGrabNewOrder(String txt) {
        // Shared-order trace state for the grab-new prompt.
        traceOrderType = TRACE_ORDER_TYPE_SHARED;
        traceIsNewOrder = TRACE_IS_NEW_ORDER_YES;
        traceExtraInfo = "0";
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showGrabNewState(txt);
            }
        });

    }

    /**
     * Called on each tick of startGrabCountdown; DialogView ignores it while pendingOrderInfos is
     * null.
     */
    public final void showNewOrderNotice(String txt) {
        runOnUiThread(() -> {
            if (dialogView != null) {
                dialogView.showHotMapDynamic(txt);
            }
        });
    }

    /**
     * With no activity, the app is relaunched: through the DRN main page when RestDRNManager
     * enables it, or else MainActivity with a cleared task. With an activity present, it launches
     * FloatButtonHolderActivity and, when the top activity is MainActivity, posts a switch to tab
     * 0.
     */
    public final void openMainPage() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            if (RestDRNManager.getInstance().isRestDrnEnabled()) {
                LogService.getInstance().info("EDMainActivity show");
                EDMainActivity.openPage(this, "drn://MainPage", null);
            } else {
                LogService.getInstance().info("MainActivity show");
                MainActivity.startClearTask(this);
            }
        } else {
            FloatButtonHolderActivity.launch(this);
            if (activity instanceof MainActivity) {
                LogService.getInstance().info("MainActivity  switch tab");
                EventService.postEvent(new SwitchTabEvent(0));
            }
        }
    }

    /**
     * 打开接单页，缺少订单信息时回到首页
     */
    public final void openOrderAcceptPage() {
        // Needs the pending order and an orderId in its driver order detail; otherwise it falls
        // back to openMainPage. The intent targets PushOrderActivity in a new task, as required
        // when starting an activity from a service. It carries the order id, the display time and
        // a NavPage for the Hummer accept page.
        OrderInfos orderInfos = pendingOrderInfos;
        if (orderInfos == null) {
            openMainPage();
            return;
        }
        Map<String, Object> driverOrderDetail = orderInfos.getOrderMsg().driverOrderDetail;
        if (driverOrderDetail != null && driverOrderDetail.containsKey("orderId")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(DriverApplication.getAppContext(), PushOrderActivity.class);
            intent.putExtra("order_id", String.valueOf(driverOrderDetail.get("orderId")));
            intent.putExtra("display_time", pendingOrderInfos.driverDisplayTime);
            NavPage page = new NavPage();
            page.id = "OrderAcceptPage.js";
            page.url = Env.getHummerJsUrl() + "OrderAcceptPage.js";
            page.params = new HashMap<>();
            page.params.put("orderInfos", pendingOrderInfos);
            page.params.put("fromType", 2);
            page.params.put("moduleID", "order");
            ParamCloseSpecialPage closeSpecialPage = new ParamCloseSpecialPage(page.id, 1);
            page.params.put("closeSpecialPage", GsonUtil.toJson(closeSpecialPage));
            intent.putExtra("PAGE_MODEL", page);
            startActivity(intent);
            return;
        }
        openMainPage();
    }

    /**
     * 打开热力图页面
     */
    public final void openHotMapPage(OrderInfos orderInfos) {
        // Coordinates are added only when the order has a position; without them the page opens
        // with just the module id.
        NavPage page = new NavPage();
        page.id = "HotMapPage.js";
        page.url = Env.getHummerJsUrl() + page.id;
        page.params = new HashMap<>();
        page.params.put("moduleID", "index");
        if (orderInfos != null) {
            OrderInfos.Gps posPoint = orderInfos.posPoint;
            if (posPoint != null) {
                page.params.put("lat", posPoint.lat);
                page.params.put("lng", orderInfos.posPoint.lng);
            }
        }
        RouteUtils.INSTANCE.openPageWithFlags(DriverApplication.getAppContext(), page, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
    }

    /**
     * Returns without sending when the driver is busy or in forced flow, or when either coordinate
     * is below 1, which rejects an unset 0,0 location. It also returns when openCId is -1 or the
     * uid is not positive.
     */
    public final void requestOrderNumber() {
        if (shouldSkipOrderRequest()) {
            return; //直接返回，不走后续流程
        }
        DispatchOrderRemoteRequest remoteRequest = new DispatchOrderRemoteRequest();

        remoteRequest.lat = LocationService.getInstance().getLatitude();
        remoteRequest.lng = LocationService.getInstance().getLongitude();
        if (remoteRequest.lat < 1 || remoteRequest.lng < 1) {
            logInfo(LOG_TAG + "，经纬度异常：lat = " + remoteRequest.lat + ", lng = " + remoteRequest.lng);
            return;
        }
        remoteRequest.limitFlag = 0;

        DriverBasicInfoResponse basicInfo = DriverManager.getInstance().getBasicInfo();
        if (basicInfo != null)
            remoteRequest.openCId = basicInfo.openCId;
        if (remoteRequest.openCId == -1L) {
            logInfo(LOG_TAG + "，openCID 异常， " + remoteRequest.openCId);
            return;
        }
        long uid = PrivacyService.getInstance().getLongUid();
        if (uid <= 0) {
            logInfo(LOG_TAG + "，uid 异常， " + uid);
            return;
        }
        remoteRequest.did = uid;
        remoteRequest.newCarpoolFlag = NewCarpoolProvider.INSTANCE.getEnabled();

        API.dispatchOrder(remoteRequest, new EDHttpListener<OrderSimpleInfos>() {
            @Override
            public void onSuccess(OrderSimpleInfos result) {

                // The server list replaces orderNum, and its ids go into knownOrderIds, so a later
                // new-order push for one of them is not counted twice. A failure changes nothing,
                // and the next periodic run asks again.
                if (result != null && result.orderList != null) {
                    orderNum = result.orderList.size();
                    for (OrderSimpleInfos.OrderInfo orderInfo : result.orderList) {
                        knownOrderIds.add(orderInfo.orderId);
                    }
                }
                TraceHelper.trackSuspensionWindow(traceOrderType, orderNum, TRACE_IS_NEW_ORDER_NO, "0");
                if (result != null) {
                    selfAcceptSwitch = result.selfAcceptSwitch;
                }
                // Checked again because the driver may have taken an order during the request. The
                // waiting state is redrawn only when no popup owns the bubble.
                if (shouldSkipOrderRequest()) {
                    return;
                }
                if (!orderPopupActive) {
                    showWaitingOrderState();
                }

            }

            @Override
            public void onFailure(ErrorBean error) {

            }
        });

    }

    /**
     * Created with the service. createFloatingView registers it and sets its state, which the
     * touch handler reads.
     */
    public final OrderPushListener orderPushListener = new OrderPushListener();

}
