/*
 * Exposes floating-button operations to Hummer JavaScript as static methods that all share one
 * static OrderPushTracker. Push messages from JS pass through a fixed order of checks. An order
 * whose voiceInfoV3 has hitFlag set goes to pushCustom, which overrides everything else. Next
 * comes the push type: forced pushes, orders with no tipsInfo and the animation switch are handled
 * by push type alone. Otherwise the order's tipsInfo.style selects which tracker method marks the
 * state. Permission checks and starting the floating service go straight to PermissionUtils and
 * FloatingButtonService.
 */
package com.didiglobal.express.driver.floatingbtn;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.bean.OrderTipsInfo;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.service.FloatingButtonService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.PermissionUtils;

/**
 * 点亮悬浮窗
 */
@Component("FloatingButtonBridge")
public class FloatingButtonBridge {

    private static final String TAG = "FloatingButtonBridge";

    /**
     * The one tracker shared by every static method. It is installed by setOrderPushListener and
     * cleared by destroy, and each push method does nothing while it is null.
     */
    private static OrderPushTracker orderPushListener;


    /**
     * The ORDER_STYLE_* values are compared only against OrderTipsInfo.style.
     */
    private static final int ORDER_STYLE_ON_NORMAL = 1;// 普通订单
    private static final int ORDER_STYLE_ON_TIME = 2;//限时订单
    private static final int ORDER_STYLE_ON_RED_PACKET = 3;
    private static final int ORDER_STYLE_ON_GOODS_CHANGE = 4;// 报备计划有变
    private static final int ORDER_STYLE_HOT_MAP_DYNAMIC = 5;//热力动态刷新
    public static final int ORDER_STYLE_ON_ROUTE_PERCENT = 6;//高速路况提醒

    //------- 点亮悬浮窗样式 结束--------


    public static final int ORDER_NORMAL = 1;// 普通订单
    /**
     * The ORDER_* values are compared against the push type that JS passes in, not against the
     * style.
     */
    public static final int ORDER_SHARED = 2;//限时订单
    public static final int ORDER_FORCED = 3;

    //------- 悬浮窗推送订单类型结束---------
    public static final int HOT_MAP_DYNAMIC = 4;


    public static void setOrderPushListener(OrderPushTracker listener) {
        orderPushListener = listener;
    }

    public static void destroy() {
        orderPushListener = null;
    }

    /**
     * Computed once when the class initializes, so later changes to the toggle have no effect on
     * this class.
     */
    private static final boolean animationSwitch = flAnimationSwitch();

    /**
     * 悬浮窗改版动画开关
     *
     * @return true 关闭动画 false 不关闭动画
     */
    private static boolean flAnimationSwitch() {
        boolean fl;
        IToggle floatButtonToggle = Apollo.o("ex_driver_floating_btn_v3_switch", false);
        // The flag is true only when the returned toggle is non-null and its a() returns true. A
        // missing toggle gives false.
        fl = floatButtonToggle != null && floatButtonToggle.a();
        LogService.getInstance().infoWithTag(TAG, "flAnimationSwitch = " + fl);
        return fl;
    }

    /**
     * 悬浮窗改版动画开关
     *
     * @return true 关闭动画 false 开启动画
     */
    @JsMethod("floatingAnimationClose")
    public static boolean floatingAnimationClose() {
        return animationSwitch;
    }

    @JsMethod("checkFloatPermission")
    public static boolean checkFloatPermission(HummerContext context) {
        // Only reports the overlay permission state; it never asks for it.
        return PermissionUtils.canDrawOverlays(context);
    }


    /**
     * 开启悬浮窗服务
     */
    @JsMethod("startFloatingButtonService")
    public static void startFloatingButtonService(HummerContext context) {
        // Without overlay permission, this opens the system overlay settings for this package and
        // does not start the service. JS has to call again once permission has been granted.
        if (!PermissionUtils.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                    , Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } else {
            LogService.getInstance().infoWithTag(TAG, "start FloatingButtonService");
            FloatingButtonService.startFloatingService(context);
        }
    }

    /**
     * 恢复专送任务流程
     */
    @JsMethod("floatingOrderPushRestore")
    public static void floatingOrderPushRestore() {
        // Has no effect when no tracker has been installed.
        if (orderPushListener != null) {
            orderPushListener.markRestore();
        }
    }

    @JsMethod("floatingOrderPush")
    public static void floatingOrderPush(int type, String desc, OrderInfos orderInfos) {
        LogService.getInstance().errorWithTag(TAG, " floatingOrderPush " + desc + " type " + type);
        // When V3 custom data is present, it takes over the push completely, even if no tracker is
        // installed.
        if (dealIfHasV3(orderInfos)) return;
        try {
            if (orderPushListener == null || orderInfos == null) return;
            OrderTipsInfo orderTipsInfos = orderInfos.tipsInfo;
            // A forced push, or an order with no tipsInfo, is handled by push type alone. For
            // example, type 3 with style 3 still reaches markForced.
            if (orderTipsInfos == null || type == ORDER_FORCED) {
                assignPushTypeOrder(orderInfos, type, desc);
                return;
            }
            // With the switch on, styles are ignored and only push types 2 and 3 change the state.
            if (animationSwitch) {
                assignPushTypeOrder(orderInfos, type, desc);
                return;
            }
            int orderStyle = orderTipsInfos.style;
            LogService.getInstance().errorWithTag(TAG, " floatingOrderPush orderStyle " + orderStyle + " type " + type);
            // Example: style 3 with type 2 calls applyOrderType(order, 2), which sets SHARED.
            // Style 1 with type 1 reaches assignPushTypeOrder, which does nothing for type 1.
            switch (orderStyle) {
                case ORDER_STYLE_ON_RED_PACKET:
                    orderPushListener.applyOrderType(orderInfos, type);
                    break;
                case ORDER_STYLE_ON_GOODS_CHANGE:
                    orderPushListener.markGoodsChange(orderInfos);
                    break;
                case ORDER_STYLE_ON_ROUTE_PERCENT:
                    orderPushListener.markRoutePercentNotice(orderInfos, desc);
                    break;
                case ORDER_STYLE_HOT_MAP_DYNAMIC:
                    orderPushListener.markHotMapDynamic(orderInfos);
                    break;
                case ORDER_STYLE_ON_TIME:
                    orderPushListener.applyOrderTypeWithTips(orderInfos, type);
                    break;
                case ORDER_STYLE_ON_NORMAL:
                    assignPushTypeOrder(orderInfos, type, desc);
                    break;
                // Unknown styles leave the tracker state as it was.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from the tracker is logged and not passed back to JS.
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * 按推送类型点亮：限时单或强派单，其他类型不处理
     *
     * @param orderInfos 订单信息
     */
    private static void assignPushTypeOrder(@NonNull OrderInfos orderInfos, int style, String content) {
        // Checked again because this method is also reached from several branches of
        // floatingOrderPush.
        if (orderPushListener == null) return;
        // The style parameter receives the push type here. Only 2 (shared) and 3 (forced) mark the
        // tracker; every other value is ignored.
        switch (style) {
            case ORDER_SHARED:
                orderPushListener.markShared(orderInfos, content);
                break;
            case ORDER_FORCED:
                orderPushListener.markForced(orderInfos,content);
                break;
            default:
                break;
        }
    }

    @JsMethod("floatingOrderPushNormal")
    public static void floatingOrderPushNormal(OrderInfos orderInfos) {
        LogService.getInstance().errorWithTag(TAG, " floatingOrderPushNormal ");
        // Applies the same V3 precedence as floatingOrderPush.
        if (dealIfHasV3(orderInfos)) return;
        try {
            if (orderPushListener == null || orderInfos == null) return;
            OrderTipsInfo orderTipsInfos = orderInfos.tipsInfo;
            // When there is no tips data, or the switch is on, the button always falls back to
            // NORMAL for this order id.
            if (orderTipsInfos == null) {
                LogService.getInstance().infoWithTag(TAG, "没有 tipsInfo 显示默认的悬浮窗普通订单的样式");
                orderPushListener.resetToNormal(orderInfos.getSafeOrderId());
                return;
            }
            if (animationSwitch) {
                orderPushListener.resetToNormal(orderInfos.getSafeOrderId());
                return;
            }
            LogService.getInstance().infoWithTag(TAG, "floatingOrderPushNormal style = " + orderTipsInfos.style);
            int orderStyle = orderTipsInfos.style;
            switch (orderStyle) {
                case ORDER_STYLE_ON_RED_PACKET:
                    // Passing 0 as the type makes applyOrderType and applyOrderTypeWithTips set
                    // NORMAL.
                    orderPushListener.applyOrderType(orderInfos, 0);
                    break;
                case ORDER_STYLE_ON_GOODS_CHANGE:
                    orderPushListener.markGoodsChange(orderInfos);
                    break;
                case ORDER_STYLE_ON_ROUTE_PERCENT:
                    // No description text is available on this path, so null is passed in its
                    // place.
                    orderPushListener.markRoutePercentNotice(orderInfos,null);
                    break;
                case ORDER_STYLE_ON_TIME:
                    orderPushListener.applyOrderTypeWithTips(orderInfos, 0);
                    break;
                case ORDER_STYLE_ON_NORMAL:
                    // Execution reaches the break in the shared cases below. Hot-map style does
                    // nothing on the normal path.
                    orderPushListener.resetToNormal(orderInfos.getSafeOrderId());
                case ORDER_STYLE_HOT_MAP_DYNAMIC:
                default:
                    break;
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Returns true whenever hitFlag is set, which tells the caller to stop. Even with a null
     * floatConfig, the normal flow is skipped and nothing is shown.
     */
    private static boolean dealIfHasV3(OrderInfos orderInfos) {
        OrderVoiceInfoV3 orderVoiceInfoV3 = orderInfos != null ? orderInfos.voiceInfoV3 : null;
        boolean hasV3 = orderVoiceInfoV3 != null && orderVoiceInfoV3.hitFlag;
        if (hasV3) {
            FloatButtonCustomConfig floatConfig = orderVoiceInfoV3.floatConfig;
            if (floatConfig == null) return true;
            try {
                pushCustom(orderInfos, floatConfig);
            } catch (Exception e) {
                // Failures from the custom push are logged as warnings and still count as handled.
                LogService.getInstance().warnWithTag(TAG, "showFloatBtn" + Log.getStackTraceString(e));
            }
            return true;
        }
        return false;
    }

    @JsMethod("pushCustom")
    public static void pushCustom(@Nullable OrderInfos orderInfos, @Nullable FloatButtonCustomConfig customConfig) {
        // A null config cancels the push before the tracker is consulted. A null order is passed
        // through as it is.
        if (customConfig == null) {
            return;
        }

        if (orderPushListener != null) {
            orderPushListener.pushCustom(orderInfos, customConfig);
        }
    }

}
