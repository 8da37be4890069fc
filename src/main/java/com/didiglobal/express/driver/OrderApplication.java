/*
 * Turns order pushes into voice prompts, notifications, floating buttons and the order-accept
 * page. Push listeners registered in onCreate feed handleOrderPush or receiveRealTimeOrder. Those
 * send the ack, filter duplicates through recentOrderIds, play audio through playOrderTts and
 * record a pending order. openOrderPage then starts PushOrderActivity, posts a background
 * notification, or leaves a sticky event when no MainActivity exists. The spoken order description
 * runs two seconds later through the handler. That path relies on the per-order flags and
 * highWayFeeText, which the handler resets and parseHighWayInfo rebuilds before each speak method
 * reads them.
 */
package com.didiglobal.express.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.HMXOmega;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.ttssound.model.AudioTask;
import com.didi.hummerx.comp.lib.ttssound.model.AudioType;
import com.didi.hummerx.comp.lib.ttssound.model.OrderVoiceInfo;
import com.didi.hummerx.comp.lib.ttssound.model.TTS;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.audiomanager.AudioUtil;
import com.didiglobal.express.driver.audiomanager.CommonAudioManager;
import com.didiglobal.express.driver.bean.HighWayInfo;
import com.didiglobal.express.driver.bean.NotifyCarpoolData;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.bean.OrderTipsInfo;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.OpenOrderPageEvent;
import com.didiglobal.express.driver.floatingbtn.BroadcastConfig;
import com.didiglobal.express.driver.floatingbtn.FloatButtonCustomConfig;
import com.didiglobal.express.driver.floatingbtn.FloatingButtonBridge;
import com.didiglobal.express.driver.floatingbtn.OrderVoiceInfoV3;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.hummer.support.ParamCloseSpecialPage;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.manager.RealOrderManager;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.msg.recv.PendingOrderMsg;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.PushOrderActivity;
import com.didiglobal.express.driver.utils.BaiduNaviUtils;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.didiglobal.express.driver.utils.NotificationUtils;
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.UiThreadHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 订单推送处理：语音播报、通知和接单页面
 */
@ServiceProvider(value = ApplicationLifecycleListener.class, priority = 1)
public class OrderApplication extends AbstractApplicationLifecycleListener {

    /**
     * Log tag; several calls below repeat the same text as a literal instead of using this
     * constant.
     */
    public static final String TAG = "ExpressDriver_OrderApplication";
    /**
     * The handler acts on this message code, and only playOrderDescDelay posts it.
     */
    public static final int MSG_PLAY_ORDER_DESC = 1;
    /**
     * Used as the PendingIntent request code for order notifications, not as a notification id;
     * the notification id comes from the order id in showOrderNotification.
     */
    public static final int NOTIFY_ID_FULLSCREEN = 1122;
    /**
     * PendingIntent request code for heat-map notifications. With FLAG_UPDATE_CURRENT, a later
     * matching intent under this code replaces the extras of the earlier one.
     */
    public static final int REQUEST_CODE_HOT_MAP = 1133;

    /**
     * Per-order scratch flags shared by the handler and the speak methods. The speak methods only
     * set them to true, so the handler must clear them before each description or the previous
     * order's tags would leak into the next one.
     */
    public boolean hasPayOnDeliveryTag;
    public boolean needsCarry;
    public boolean hasSenderPayTag;
    /**
     * Holds the highway-fee phrase for the order being spoken. parseHighWayInfo rewrites it on
     * every speakOrder call and ends it with a comma so it can be joined into the middle of a
     * sentence; it is empty when there is no fee.
     */
    public String  highWayFeeText;
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the three tag flags before the new order is spoken, because speakOrder and
            // the speak methods only ever set them to true.
            if (msg.what == MSG_PLAY_ORDER_DESC) {
                hasPayOnDeliveryTag = false;
                needsCarry = false;
                hasSenderPayTag = false;
                // The OrderMsg was put into the Bundle by playOrderDescDelay under the key
                // "Order". A missing or null entry skips the description silently.
                OrderMsg orderMsg = (OrderMsg) msg.getData().getSerializable("Order");
                if (orderMsg != null) {
                    handleOrderMode(orderMsg);
                }
            }
        }
    };
    // 最近收到的订单id
    public LinkedList<String> recentOrderIds = new LinkedList<>();
    // 收到页面成功开始的标记,防止反复开启同一个订单页面
    public Set<String> startedOrderIds = new HashSet<>();

    /**
     * EventBus delivers on the main thread, so the legacy page launch below runs on the UI thread
     * whatever thread posted the OrderMsg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderMsg orderMsg) {
        openOrderPageLegacy(orderMsg);
    }

    /**
     * Main-thread delivery of an OrderInfos event, which opens the newer order-accept page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderInfos orderInfos) {
        openOrderPage(orderInfos);
    }

    /**
     * Shows the floating button with mode 4 and no button text, without any voice.
     */
    public static void pushFloatingOrder(OrderInfos orderInfos) {
        FloatingButtonBridge.floatingOrderPush(4, "", orderInfos);
    }

    /**
     * Chooses one of three surfaces for a new order. directIntoDoOrderFlow wins and shows the
     * floating button with the text "立即查看". Otherwise tips style 6 uses the floating button, and
     * anything else goes to the notify center.
     */
    public static void showOrderPush(OrderInfos orderInfos) {
        if (orderInfos == null) return;
        // getOrderMsg is not used here, so the OrderMsg getter must return a non-null value or
        // this line throws.
        if (orderInfos.getOrderMsg().directIntoDoOrderFlow) {
            FloatingButtonBridge.floatingOrderPush(3, "立即查看", orderInfos);
            return;
        }
        // A null tipsInfo falls through to the notify-center branch, the same as any style other
        // than 6.
        if (orderInfos.tipsInfo != null && orderInfos.tipsInfo.style == 6) {
            //形态6 使用浮窗
            FloatingButtonBridge.floatingOrderPush(2, "", orderInfos);
        } else {
            NotifyCenterManagerUtil.notifyNewOrderInfos(orderInfos);
        }
    }

    /**
     * Runs once when the application lifecycle starts. Registering with the event service must
     * happen before any OrderMsg or OrderInfos event is posted, or the onEvent handlers miss it.
     */
    @Override
    public void onCreate(ApplicationContext context) {
        super.onCreate(context);
        // Registers this object for the @Subscribe methods above. Without it, sticky
        // OpenOrderPageEvent posts and order events would never reach them.
        EventService.register(this);
        this.registerOrderListeners(context);
    }

    /**
     * Maps each push command number to its handler. The NotifyCenter subscriptions need a non-null
     * context because each callback is built from its Application. With a null context, only the
     * push listeners are registered.
     */
    public final void registerOrderListeners(ApplicationContext context) {
        // The listener returns early on a null payload because trackAckDelay reads fields of the
        // order without a null check.
        PushService.getInstance().register(1004, new PushListener<OrderMsg>() {
            @Override
            public void onPush(int cmd, OrderMsg order) {
                if (order == null) {
                    return;
                }
                // Records the ack delay before any UI or audio work, so slow page launches do not
                // inflate the measured delta.
                trackAckDelay(order);
                pushSingleOrder(order);
            }
        });

        // When RestDRNManager reports the command code as allowed, this listener does nothing.
        // Otherwise it runs the full push flow and then opens the page.
        PushService.getInstance().register(1045, (PushListener<OrderInfos>) (cmd, infos) -> {
            // Returns early when isRouteCodeAllowed reports true for this command, so neither the
            // ack nor the page happens here.
            if (RestDRNManager.getInstance().isRouteCodeAllowed(cmd)) {
                return;
            }
            handleOrderInfosPush(infos);
        });

        PushService.getInstance().register(2001, (PushListener<OrderInfos>) (cmd, infos) -> {
            notifyOrderVoiceAndFloat(infos);
        });

        PushService.getInstance().register(2002, (PushListener<OrderInfos>) (cmd, infos) -> {
            notifyHotMapDynamic(infos);
        });

        // Raw PushListener: the payload is ignored and only the fixed account-payment prompt is
        // spoken, with the second speak argument 0.
        PushService.getInstance().register(400, new PushListener() {
            @Override
            public void onPush(int cmd, Object obj) {
                BaseApplication.getAudioManager()
                        .speak(appContext.getApplication().getResources()
                                .getString(R.string.tts_pay_account), 0);
            }
        });
        // Shows the pushed message body in a one-button dialog on the current activity; both
        // button callbacks do nothing.
        PushService.getInstance().register(1021, (PushListener<String>) (cmd, messageBody) -> DialogUtils.showSimpleDialog(appContext.getActivity(), appContext.getApplication().getString(R.string.tcp_fee_confirm_title), messageBody, appContext.getApplication().getString(R.string.toast_acccount_i_know), null, false, false, new DialogUtils.AlertDialogBtnClickListener() {
            @Override
            public void onConfirm() {
                // ignore
            }

            @Override
            public void onCancel() {
                // ignore
            }
        }));

        // Same gate as command 1045. It then takes the real-time path with isOpenCarpool set to
        // true.
        PushService.getInstance().register(1026, (PushListener<OrderInfosMsg>) (cmd, orderInfosMsg) -> {
            if (RestDRNManager.getInstance().isRouteCodeAllowed(cmd)) {
                return;
            }
            receiveRealTimeOrder(orderInfosMsg, true);
        });

        // Guards the two NotifyCenter subscriptions, which both need context.getApplication().
        if (context != null) {
            // 通知：收到新订单的语音提示
            NotifyCenter.c("hm_incoming_order_perception", new NotifyCallback(context.getApplication()) {
                @Override
                public void b(Object event) {
                    try {
                        // Round-trips the event through JSON so that any map-shaped payload
                        // becomes an OrderInfos. A parse failure is logged and nothing is played.
                        OrderInfos orderInfos = GsonUtil.fromJson(GsonUtil.toJson(event), OrderInfos.class);
                        OrderApplication.this.playOrderTts(orderInfos, false, false);
                    } catch (Exception e) {
                        LogService.getInstance().errorWithTagAndThrowable("ExpressDriver_OrderApplication", "Fail to parse the json", e);
                    }
                }
            });
            // Cancels the notification posted for an order when the page layer reports it handled.
            // The id is derived the same way as in showOrderNotification.
            NotifyCenter.c("hm_cancel_notification", new NotifyCallback(context.getApplication()) {
                @Override
                public void b(Object order) {
                    LogService.getInstance().infoWithTag("ExpressDriver_OrderApplication", "hm_cancel_notification onNotify");
                    cancelOrderNotification(order);
                }
            });
        }
    }

    /**
     * Picks the audio source by priority. A v3 voice with hitFlag plays first, and its floating
     * button follows. Next comes the voiceInfo MP3 task. Otherwise it falls back to local sounds
     * chosen by assignPushType. isPlayDing affects only the MP3 path, and isPlayOldTTS only
     * schedules the delayed description on the fallback path.
     */
    public void playOrderTts(OrderInfos orderInfos,
                             boolean isPlayOldTTS,
                             boolean isPlayDing) {
        OrderVoiceInfoV3 voiceInfoV3 = null;
        if (orderInfos != null) {
            voiceInfoV3 = orderInfos.voiceInfoV3;
        }
        // The v3 branch returns right away, so voiceInfo and the fallback sounds are skipped even
        // when they are present.
        if (voiceInfoV3 != null && voiceInfoV3.hitFlag) {
            //v3有值,先用v3
            playVoiceInfoV3(voiceInfoV3);
            // 浮窗播报
            showFloatBtn(orderInfos, voiceInfoV3);
            return;
        }
        // This check runs with isPlayDing passed through. A null orderInfos reaches the else
        // branch, where getOrderMsg returns null and the method ends.
        if (orderInfos != null && orderInfos.voiceInfo != null) {
            LogService.getInstance().infoWithTag(TAG, "playVoiceWithCmdData");
            playVoiceWithCmdData(orderInfos, isPlayDing);
        } else {
            // The fallback needs an OrderMsg only for assignPushType, isCollectionDriver and the
            // delayed description. getOrderMsg has already copied any outer assignPushType onto
            // it.
            OrderMsg orderMsg = getOrderMsg(orderInfos);
            if (orderMsg == null) {
                return;
            }
            CommonAudioManager commonAudioManager = BaseApplication.getAudioManager();

            if (commonAudioManager != null) {
                // Stops any MP3 still playing before the raw sound 0 cue. The type-specific speech
                // or sound is then delayed by 500 ms so it does not overlap that cue, except for a
                // collection driver, which speaks at once.
                commonAudioManager.stopMp3();
                commonAudioManager.playRawSound(0, 0);

                //收到新订单
                int assignPushType = orderMsg.assignPushType;
                if (assignPushType == OrderDetail.ORDER_TYPE_SHARED
                        && orderMsg.isCollectionDriver == 1) {
                    //收款司机
                    commonAudioManager.speak(DriverApplication.getInstance().getString(R.string.tts_collection_driver_new_order), 0);
                } else if (assignPushType == OrderDetail.ORDER_TYPE_SHARED) {
                    // 500 ms delay on the UI-thread handler. For example, a shared order speaks
                    // the new-order prompt half a second after raw sound 0 starts.
                    UiThreadHandler.postDelayed(() -> {
                        commonAudioManager.speak(DriverApplication.getInstance().getString(R.string.tts_push_new_order), 0);
                    }, 500);
                } else if (assignPushType == OrderDetail.ORDER_TYPE_SHARED_ONLY) {
                    UiThreadHandler.postDelayed(() -> commonAudioManager.playRawSound(5, 0), 500);
                } else if (assignPushType == OrderDetail.ORDER_TYPE_FORCE) {
                    UiThreadHandler.postDelayed(() -> commonAudioManager.playRawSound(21, 0), 500);
                }
            }

            // Only the fallback path schedules the spoken order description. handleOrderPush
            // passes true, while receiveRealTimeOrder and the notify callback pass false.
            if (isPlayOldTTS) {
                playOrderDescDelay(orderMsg);
            }
        }
    }

    /**
     * MP3播报
     */
    public final void playVoiceWithCmdData(OrderInfos orderInfos, boolean isPlayDing) {
        // Every check returns quietly. Any exception raised while the task is built or played is
        // logged with its stack trace, so a bad voiceInfo cannot break the push flow.
        try {
            if (orderInfos == null) {
                return;
            }
            if (appContext == null || appContext.getApplication() == null) {
                return;
            }
            if (BaseApplication.getAudioManager() == null) {
                return;
            }
            OrderVoiceInfo voiceInfo = orderInfos.voiceInfo;
            // Wraps the pushed voiceInfo in a media-player task with no second argument. Whether a
            // ding plays first is left to the audio manager through setPlayDing.
            AudioTask task = new AudioTask(AudioType.MEDIA_PLAYER, null, voiceInfo);
            task.setPlayDing(isPlayDing);
            BaseApplication.getAudioManager().play(task);
        } catch (Exception ex) {
            LogService.getInstance().error("playVoiceWithCmdData exception" + Log.getStackTraceString(ex));
        }
    }

    /**
     * 处理推送的订单并打开接单页面
     */
    public final void handleOrderInfosPush(OrderInfos orderInfos) {
        // The page opens even when handleOrderPush returns early for a duplicate or a null order.
        // openOrderPage logs and returns when getOrderMsg is null.
        handleOrderPush(orderInfos, true);
        openOrderPage(orderInfos);
    }

    /**
     * Processes one pushed order in this order: resolve the first child order, ack it, drop
     * duplicates, remember the id, play audio, record the pending order, then track. fromPush
     * picks the tracking event: true reports a new-order push, and false reports a
     * polling-force-order display.
     */
    public final void handleOrderPush(OrderInfos orderInfos, boolean fromPush) {
        if (orderInfos == null) {
            return;
        }
        // The ack is sent before the duplicate check, so a repeated push for an order that was
        // already seen is still acknowledged.
        OrderMsg curOrderMsg = getOrderMsg(orderInfos);
        if (curOrderMsg == null) {
            return;
        }

        //发送order ack.
        sendOrderAck(curOrderMsg);

        if (AppUtils.isAppForeground()) {
            LogService.getInstance().infoTyped(LogType.Order, "orderId=" + curOrderMsg.orderId + "||receive push order in foreground");
        } else {
            LogService.getInstance().infoTyped(LogType.Order, "orderId=" + curOrderMsg.orderId + "||receive push order in background");
        }

        //收到重复的订单，且经过tips判断认为需要重播
        if (recentOrderIds.contains(curOrderMsg.orderId)) {
            // A repeat of an order id already in recentOrderIds replays audio only when a v3 voice
            // with hitFlag is present. In every case it returns before the pending order and
            // tracking, so a duplicate never replaces the current pending order.
            if (orderInfos.voiceInfoV3 != null && orderInfos.voiceInfoV3.hitFlag) {
                playOrderTts(orderInfos, false, false);
            }
            return;
        }
        // Remembered before playing audio, so a second push that arrives while the TTS is starting
        // is already seen as a duplicate.
        rememberOrderId(curOrderMsg.orderId);

        boolean isInForeground = DriverApplication.getInstance().isInForeground();
        boolean isScreenLocked = CommonUtils.isScreenLocked(appContext.getApplication());
        boolean isScreenOn = CommonUtils.isScreenOn(appContext.getApplication());
        LogService.getInstance().infoWithTag(TAG, "AppSt: Foreground=" + isInForeground + ", ScLocked=" + isScreenLocked + ", ScOn=" + isScreenOn);

        //订单播报提示
        playOrderTts(orderInfos, true, true);

        //加入待处理订单
        PendingOrderMsg pendingOrderMsg = new PendingOrderMsg(System.currentTimeMillis(), curOrderMsg, orderInfos);
        // Stamps the pending order with the current wall-clock time in milliseconds, together with
        // the resolved OrderMsg and the full OrderInfos.
        OrderManager.getInstance().setPendingOrder(pendingOrderMsg);

        // Both branches build the same trace map from foreground, screen lock and screen-on state
        // captured above, so the reported state matches the state logged on the same call.
        if (fromPush) {
            // 上报track事件
            trackNewOrder(curOrderMsg, isInForeground, isScreenLocked, isScreenOn);
        } else {
            // 上报track事件
            HMXOmega.trackEvent("tech_freight_polling_force_order_display",
                    buildTraceMap(curOrderMsg, isInForeground, isScreenLocked, isScreenOn));
        }
    }

    /**
     * Handles a real-time order message. It stores the message in RealOrderManager, acks the first
     * child order when one exists, plays the TTS, and then shows in-app tips. It has no duplicate
     * filter and no page launch. isOpenCarpool is serialized into the tips payload.
     */
    public final void receiveRealTimeOrder(OrderInfosMsg orderInfosMsg, boolean isOpenCarpool) {
        if (orderInfosMsg == null) {
            return;
        }
        // Stored before any null child checks, so RealOrderManager holds the message even when the
        // child list is empty and no ack is sent.
        RealOrderManager.getInstance().setOrderInfos(orderInfosMsg);
        LogService.getInstance().infoWithTag(TAG, "process receiveRealTimeOrder, serviceOrderId = " + orderInfosMsg.serviceOrderId);

        boolean isInForeground = DriverApplication.getInstance().isInForeground();
        boolean isScreenLocked = CommonUtils.isScreenLocked(appContext.getApplication());
        boolean isScreenOn = CommonUtils.isScreenOn(appContext.getApplication());
        LogService.getInstance().infoWithTag(TAG, "receiveRealTimeOrder AppSt: Foreground=" + isInForeground + ", ScLocked=" + isScreenLocked + ", ScOn=" + isScreenOn);

        OrderMsg orderMsg = null;
        // An empty or missing child list leaves orderMsg null, and the ack is skipped; the TTS
        // call below still runs.
        if (orderInfosMsg.childOrderDetailInfoList != null && !orderInfosMsg.childOrderDetailInfoList.isEmpty()) {
            orderMsg = orderInfosMsg.childOrderDetailInfoList.get(0);
        }
        if (orderMsg != null) {
            sendOrderAck(orderMsg);
        }

        // Passes the message as an OrderInfos with isPlayOldTTS false, so no delayed description
        // is scheduled on this path.
        playOrderTts(orderInfosMsg, false, true);

        //导航中不显示新订单提示
        if (!BaiduNaviUtils.INSTANCE.isEnabled()) {
            // The same carpool JSON goes to two channels: NotifyCenter gets the string, and
            // NotifyCenterManager gets a parsed JSONObject.
            NotifyCarpoolData carpoolData = new NotifyCarpoolData(isOpenCarpool);
            String carpoolJson = GsonConverter.getGson().toJson(carpoolData);
            NotifyCenter.n("notify_show_new_order_tips", carpoolJson);
            // A JSON parse failure is swallowed, and only the NotifyCenter channel gets the tips.
            try {
                NotifyCenterManager.dispatch("notify_show_new_order_tips", new JSONObject(carpoolJson));
            } catch (Exception e) {
            }
        }

        // Only in the background, and only for tips style 6, is the floating button shown. Other
        // styles get no extra surface on this path.
        if (!isInForeground) {
            if (orderInfosMsg.tipsInfo != null && orderInfosMsg.tipsInfo.style == 6) {
                showOrderPush(orderInfosMsg);
            }
        }
    }

    /**
     * Synchronized on this object, so two pushes cannot both pass the startedOrderIds check in
     * startOrderActivity at the same time. The first MainActivity found triggers exactly one
     * launch or notification, and then the method returns.
     */
    public final synchronized void openOrderPage(OrderInfos orderInfos) {
        OrderMsg orderMsg = getOrderMsg(orderInfos);
        if (orderMsg == null) {
            LogService.getInstance().error("[openOrderPage] order msg is null");
            return;
        }
        LogService.getInstance().info(TAG, "openOrderPage, orderInfos: " + GsonUtil.toJson(orderInfos));
        // Looks for MainActivity anywhere in the activity stack. It only gates the launch; the
        // intent is started from the top activity, or from the application when there is no top
        // activity.
        List<Activity> activityList = ActivityUtils.getActivityList();
        for (Activity activity : activityList) {
            if (activity instanceof MainActivity) {
                Intent intent = new Intent();
                // When there is no top activity, the application context is used. That requires
                // FLAG_ACTIVITY_NEW_TASK, because starting from a non-activity context without it
                // throws.
                Context ctx = ActivityUtils.getTopActivity();
                if (ctx == null) {
                    ctx = appContext.getApplication();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent.setClass(appContext.getApplication(), PushOrderActivity.class);
                // The order id extra comes from driverOrderDetail. A missing key gives the string
                // "null", since String.valueOf turns a null object into that text.
                intent.putExtra("order_id", String.valueOf(orderMsg.driverOrderDetail.get("orderId")));
                intent.putExtra("display_time", orderInfos.driverDisplayTime);

                NavPage navPage = new NavPage();
                navPage.id = "OrderAcceptPage.js";
                navPage.url = Env.getPageBaseUrl() + navPage.id;
                navPage.params = new HashMap<>();
                navPage.params.put("orderInfos", orderInfos);
                navPage.params.put("fromType", 2);
                navPage.params.put("moduleID", "order");
                // Asks the page layer to close any existing instance of the same page id, with
                // argument 1. The object is passed as JSON text.
                ParamCloseSpecialPage paramCloseSpecialPage = new ParamCloseSpecialPage(navPage.id, 1);
                navPage.params.put("closeSpecialPage", GsonUtil.toJson(paramCloseSpecialPage));
                intent.putExtra("PAGE_MODEL", navPage);
                String orderId = orderMsg.orderId;
                // Foreground launches go straight to startOrderActivity, which still skips the
                // launch during navigation or when the same order is already on top.
                if (AppUtils.isAppForeground()) {
                    LogService.getInstance().info("收到订单 前台");
                    startOrderActivity(intent, ctx, orderId);
                } else {
                    LogService.getInstance().info("收到订单 后台");
                    // Remote toggle with defaults version 29 and fullscreen 1. The toggle is only
                    // read when it and its parameter set are non-null. For example, version 31 on
                    // a device with SDK 30 skips the notification and starts the activity
                    // directly.
                    IToggle backgroundOrderNotification = Apollo.n("background_order_notification");
                    int version = 29;
                    //版本开关
                    boolean fullscreen = true;
                    // fullscreen becomes false only when the toggle returns a value other than 1.
                    // A missing toggle keeps true.
                    if (backgroundOrderNotification != null && backgroundOrderNotification.c() != null) {
                        version = backgroundOrderNotification.c().b("version", 29);
                        //全屏开关，开关关闭时，降级到普通通知样式
                        fullscreen = backgroundOrderNotification.c().b("fullscreen", 1) == 1;
                    }

                    //SDK版本是否支持
                    if (Build.VERSION.SDK_INT >= version) {
                        //全屏提示(支持悬浮通知)
                        String title = "";
                        String content = "";
                        // Without tipsInfo, the empty title and content fall back to the default
                        // strings inside showOrderNotification.
                        if (orderInfos.tipsInfo != null) {
                            title = orderInfos.tipsInfo.getPushInfo().title;
                            content = orderInfos.tipsInfo.getPushInfo().subTitle;
                        }
                        // showOrderNotification derives the notification id from the order id and
                        // throws when the id is shorter than ten characters or not numeric from
                        // the eleventh character on.
                        showOrderNotification(orderMsg, ctx, intent, fullscreen, title, content);

                        LogService.getInstance().infoWithTag(TAG, "尝试显示派单通知, oid:" + orderId);
                    } else {
                        startOrderActivity(intent, ctx, orderId);
                    }
                    //发出通知，需要在通知中心显示
                    showOrderPush(orderInfos);
                }
                // Returns after the first MainActivity, so the sticky-event fallback below runs
                // only when no MainActivity is in the stack.
                return;
            }
        }

        // MainActivity 不存在时发送 sticky 事件
        EventService.postSticky(new OpenOrderPageEvent(orderInfos));
        // The sticky event stays on the event bus until a subscriber takes it, which lets a
        // MainActivity created later open the page.
        LogService.getInstance().info(TAG, "openOrderPage,postSticky event: " + orderMsg);
        TraceHelper.trackOrderNoMainAct();
    }

    /**
     * Reads modeType, which JSON decoding may deliver as an Integer or a Double. Any other type
     * counts as 0 and is spoken as a normal order. Mode value 3 speaks the report text instead of
     * the order details.
     */
    public final void handleOrderMode(OrderMsg originalOrder) {
        // Assumes driverOrderDetail is non-null, since getOrderMsg does not check it.
        Object modeType = originalOrder.driverOrderDetail.get("modeType");
        if (modeType != null) {
            int modeValue = 0;
            if (modeType instanceof Integer) {
                modeValue = (int) modeType;
            }
            if (modeType instanceof Double) {
                modeValue = ((Double) modeType).intValue();
            }
            // For example, a Double 3.0 becomes 3 through intValue() and takes the report-text
            // branch.
            if (modeValue == 3) {
                String copyDefaultTts = getReportTtsText();
                BaseApplication.getAudioManager().speak(copyDefaultTts, 0);
            } else {
                speakOrder(originalOrder);
            }
        } else {
            speakOrder(originalOrder);
        }
    }

    /**
     * 根据订单的类型播报，
     * 标签代表的含义：
     * tagList = 1，到付单
     * tagList = 2，发件人支付订单
     */
    public final void speakOrder(OrderMsg originalOrder) {
        //获取高速费
        parseHighWayInfo(originalOrder);

        // tagList is cast without checking its element type. If its elements are not Doubles, the
        // comparison loops throw ClassCastException, and the catch below falls back to the default
        // announcement. A sender-pay tag takes priority over a pay-on-delivery tag when both are
        // present.
        List<Double> tags = new ArrayList<>();
        Object tagCodes = originalOrder.driverOrderDetail.get("tagList");
        if (tagCodes != null) {
            try {
                tags.addAll((ArrayList<Double>) tagCodes);
                //发件人付款
                for (Double tag : tags) {
                    // The constant is on the left, so the Double is unboxed for a numeric compare;
                    // a null element throws and is handled by the catch.
                    if (2.0 == tag) {
                        hasSenderPayTag = true;
                        break;
                    }
                }

                // Returns right after the sender-pay announcement, so an order tagged both 1.0 and
                // 2.0 is spoken only as sender-pay.
                if (hasSenderPayTag) {
                    speakSenderPay(originalOrder);
                    return;
                }

                //到付单
                for (Double tag : tags) {
                    if (1.0 == tag) {
                        hasPayOnDeliveryTag = true;
                        break;
                    }
                }

                if (hasPayOnDeliveryTag) {
                    speakPaidOnDelivery(originalOrder);
                    return;
                }

                //其他
                speakDefaultOrder(originalOrder);
            } catch (Exception e) {
                // Any failure while reading tags still announces the order using the default text.
                speakDefaultOrder(originalOrder);
            }
        } else {
            speakDefaultOrder(originalOrder);
        }
    }

    //解析高速费
    public final void parseHighWayInfo(OrderMsg originalOrder) {
        // Resets highWayFeeText on every path, so the text from a previous order never carries
        // over. The value is turned into text and parsed as JSON, and parse errors empty the
        // phrase.
        Object highWayInfo = originalOrder.driverOrderDetail.get("highWayInfo");
        if (highWayInfo != null) {
            String highWayInfoJson = highWayInfo.toString();
            LogService.getInstance().debug(TAG, "highWayInfo:" + highWayInfoJson);
            JSONObject jsonObject;
            try {
                // Fields missing from the JSON keep the HighWayInfo defaults, and the flag must
                // equal 1.0 to produce a phrase.
                jsonObject = new JSONObject(highWayInfoJson);
                HighWayInfo info = new HighWayInfo();
                if (jsonObject.has("estimateHighwayFee")) {
                    info.estimateHighwayFee = jsonObject.getDouble("estimateHighwayFee");
                }
                if (jsonObject.has("highWayFlag")) {
                    info.highWayFlag = jsonObject.getDouble("highWayFlag");
                }

                // A phrase is produced only when highWayFlag is 1.0 and the estimate is positive.
                // A flag of 1.0 with a fee of 0 still gives an empty string.
                if (1.0 == info.highWayFlag) {
                    //高速费
                    if (info.estimateHighwayFee > 0) {
                        // The fee is divided by 100 as a double. For example, an
                        // estimateHighwayFee of 3000 gives "货主愿额外支付高速费约30.0元,".
                        highWayFeeText = "货主愿额外支付高速费约" + (info.estimateHighwayFee / 100) + "元,";
                    } else {
                        highWayFeeText = "";
                    }
                } else {
                    highWayFeeText = "";
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "Exception:", e);
                highWayFeeText = "";
            }

        } else {
            LogService.getInstance().debug(TAG, "highWayInfo:null");
            highWayFeeText = "";
        }
    }

    /**
     * 到付单播报；driverViewTags 含 5 时为需搬运订单
     */
    public final void speakPaidOnDelivery(OrderMsg originalOrder) {
        // Returns without speaking when the fee info is missing. Because getPeakFeeText reads
        // driverOrderFeeInfo, this check prevents a NullPointerException there.
        if (originalOrder.driverOrderFeeInfo == null) {
            return;
        }
        TTS.stop();
        String peakFeeText;
        //播报高峰费
        peakFeeText = getPeakFeeText(originalOrder);

        //需要搬运的订单
        Object valueListsList = originalOrder.driverOrderDetail.get("driverViewTags");
        String tts;
        if (valueListsList != null) {
            String valueListsListText = valueListsList.toString();
            // Checks the string form of driverViewTags for the character "5", so any tag whose
            // text contains a 5, such as 15 or 5.0, also marks the order as needing carrying.
            if (valueListsListText.contains("5")) {
                needsCarry = true;
            }
            if (needsCarry) {
                tts = peakFeeText + "货到付款订单，"
                        + highWayFeeText + "需要搬运，请您与收货方确认";
            } else {
                tts = peakFeeText + "货到付款订单，"
                        + highWayFeeText + "请您与收货方确认";
            }
        } else {
            tts = peakFeeText + "货到付款订单，"
                    + highWayFeeText + "请您与收货方确认";
        }
        // Tracked before speaking, so the trace records the exact sentence handed to the audio
        // manager.
        TraceHelper.trackTts(originalOrder.orderId, tts);
        BaseApplication.getAudioManager().speak(tts, 0);
    }

    /**
     * tagList = 2，发件人支付订单；driverViewTags 含 5 时为需搬运订单
     */
    public final void speakSenderPay(OrderMsg originalOrder) {
        // Same structure as speakPaidOnDelivery with sender-pay wording. It also stops the current
        // TTS before speaking, so a delayed description cuts off any speech still running.
        if (originalOrder.driverOrderFeeInfo == null) {
            return;
        }
        TTS.stop();
        String peakFeeText;
        //播报高峰费
        peakFeeText = getPeakFeeText(originalOrder);
        //需要搬运的订单
        String tts;
        Object valueListsList = originalOrder.driverOrderDetail.get("driverViewTags");
        if (valueListsList != null) {
            String valueListsListText = valueListsList.toString();
            // The same substring match as in speakPaidOnDelivery, so a 5 anywhere in the tag text
            // sets needsCarry.
            if (valueListsListText.contains("5")) {
                needsCarry = true;
            }
            if (needsCarry) {
                tts = peakFeeText + "本单为货到付款发单人支付订单，"
                        + highWayFeeText + "需要搬运，请在订单完成后联系发单人支付";
            } else {
                tts = peakFeeText + "本单为货到付款发单人支付订单，"
                        + highWayFeeText + "请在订单完成后联系发单人支付";
            }
        } else {
            tts = peakFeeText + "本单为货到付款发单人支付订单，"
                    + highWayFeeText + "请在订单完成后联系发单人支付";
        }
        TraceHelper.trackTts(originalOrder.orderId, tts);
        BaseApplication.getAudioManager().speak(tts, 0);
    }

    /**
     * 其他订单的播报文案：距离、高峰费、加价/补贴或已支付金额、起终点、高速费
     */
    public final void speakDefaultOrder(OrderMsg originalOrder) {
        // The sentence is built as: distance, peak fee, then tip and subsidy or else the paid
        // total, then the start and end names, then the highway phrase.
        if (originalOrder.driverOrderFeeInfo == null) {
            return;
        }
        // Stops any TTS still playing before building the new sentence.
        TTS.stop();
        String distanceText = getDistanceText(originalOrder);
        String speakText = "距您" + distanceText;
        //播报高峰费
        String peakFeeText = getPeakFeeText(originalOrder);
        speakText = speakText + peakFeeText;
        try {
            boolean isSpeak = true;
            // Fee values are cast to Double, which matches Gson's decoding of JSON numbers. For
            // example, a tipFee of 500 appends "，用户加价5.0元".
            if (originalOrder.driverOrderFeeInfo.get("tipFee") != null
                    && (Double) originalOrder.driverOrderFeeInfo.get("tipFee") > 0) {
                speakText = speakText
                        .concat("，用户加价" + (Double) originalOrder.driverOrderFeeInfo.get("tipFee")
                                / 100 + "元");
                isSpeak = false;
            }
            if (originalOrder.driverOrderFeeInfo.get("platformSubsidy") != null
                    && (Double) originalOrder.driverOrderFeeInfo.get("platformSubsidy") > 0) {
                speakText = speakText
                        .concat("，平台补贴" + (Double) originalOrder.driverOrderFeeInfo
                                .get("platformSubsidy") / 100 + "元");
                isSpeak = false;
            }
            // The total paid is spoken only when neither tip nor subsidy was positive. A missing
            // totalFee throws while unboxing; the catch logs it, and the partial sentence is still
            // spoken.
            if (isSpeak) {
                speakText = speakText.concat("，已支付" + (Double) originalOrder.driverOrderFeeInfo
                        .get("totalFee") / 100 + "元");
            }

            // "从" is appended even when neither place name exists, giving a trailing "从".
            speakText = speakText.concat("从");
            if (originalOrder.driverOrderDetail != null
                    && originalOrder.driverOrderDetail.get("startPosName") != null) {
                speakText = speakText.concat((String) originalOrder.driverOrderDetail
                        .get("startPosName"));
            }
            if (originalOrder.driverOrderDetail != null
                    && originalOrder.driverOrderDetail.get("endPosName") != null) {
                speakText = speakText.concat("到" + originalOrder.driverOrderDetail
                        .get("endPosName"));
            }
            // highWayFeeText already ends with a comma when present, so with no fee the sentence
            // ends in a lone ",".
            speakText = speakText.concat("," + highWayFeeText);
        } catch (Exception e) {
            // Any exception stops the sentence where it was built, but the partial text below is
            // still tracked and spoken.
            LogService.getInstance().errorWithTagAndThrowable(TAG, "Exception:", e);
        }
        TraceHelper.trackTts(originalOrder.orderId, speakText);
        BaseApplication.getAudioManager().speak(speakText, 0);

    }

    /**
     * Starts from the bundled report string. The remote toggle replaces it only when its a() call
     * returns true. An exception while reading the tts_text parameter restores the bundled string.
     */
    public final String getReportTtsText() {
        String copyDefaultTts = DriverApplication.getInstance().getResources()
                .getString(R.string.string_report_tts);
        IToggle toggle = Apollo.n("report_order_max_award");
        if (toggle != null) {
            // When the toggle is on but has no tts_text, the default "" is returned, and an empty
            // string is spoken.
            if (toggle.a()) {
                try {
                    // Reads tts_text with an empty default.
                    copyDefaultTts = toggle.c().b("tts_text", "");
                } catch (Exception e) {
                    copyDefaultTts = DriverApplication.getInstance().getResources()
                            .getString(R.string.string_report_tts);
                    LogService.getInstance().error(TAG + e);
                }
            }
        }
        return copyDefaultTts;
    }

    /**
     * 播报高峰费
     */
    public final String getPeakFeeText(OrderDetail originalOrder) {
        // Reads only the first entry of feeInfoList. A missing or non-list value gives an empty
        // list and an empty phrase, and any exception during conversion returns "".
        String peakFeeText = new String();

        Object feeListObj;
        try {
            feeListObj = originalOrder.driverOrderFeeInfo.get("feeInfoList");
            List<?> feeInfoList = new ArrayList<>();
            // An instanceof check guards against JSON decoding having produced something other
            // than a list.
            if (feeListObj instanceof List) {
                feeInfoList = (List<?>) feeListObj;
            }
            // The first entry is turned back into JSON and then into FeeInfo, so a map entry from
            // generic decoding becomes a typed object.
            if (feeInfoList.size() > 0) {
                Object subFeeInfoObj = feeInfoList.get(0);
                Gson gson = GsonConverter.getGson();
                OrderDetail.FeeInfo feeInfo = gson.fromJson(gson.toJson(subFeeInfoObj), OrderDetail.FeeInfo.class);

                // feeType 16 gives the fixed peak phrase. Any other type speaks its fee divided by
                // 100, so 2500 gives 25 with the holiday surcharge wording.
                if (feeInfo.feeType == 16) {
                    peakFeeText = ", 已高峰加价";
                } else {
                    peakFeeText = ", 春节期间加价" + feeInfo.fee / 100 + "元";
                }
            }
        } catch (Exception e) {
            LogService.getInstance().debug(TAG, "高峰费tts解析异常:" + e.getMessage());
            // Returns "" here rather than the partly built text, so callers can join the result
            // without a null check.
            return "";
        }
        return peakFeeText;
    }

    /**
     * Values over 1000 are spoken in kilometres: 2500 becomes "2.5公里". Exactly 1000 stays "1000米",
     * because the comparison is strictly greater than.
     */
    public final String getDistanceText(OrderMsg originalOrder) {
        String distanceText;
        // Reads distance directly from the order, so no null check on the fee or detail maps is
        // needed here.
        if (originalOrder.distance > 1000) {
            distanceText = originalOrder
                    .distance / 1000.0 + "公里";
        } else {
            distanceText = originalOrder.distance + "米";
        }
        return distanceText;
    }

    /**
     * Sends the order through the handler instead of speaking at once, so the description starts
     * two seconds after the new-order cue that playOrderTts plays first.
     */
    public final void playOrderDescDelay(OrderMsg orderMsg) {
        if (orderMsg == null) {
            LogService.getInstance().error("playOrderDescDelay OrderMsg is Null");
            return;
        }
        Message msg = new Message();
        msg.what = MSG_PLAY_ORDER_DESC;
        Bundle data = new Bundle();
        data.putSerializable("Order", orderMsg);
        msg.setData(data);
        // Each call queues its own message, and earlier ones are not removed. Two orders within
        // two seconds each get their own description, in order.
        handler.sendMessageDelayed(msg, 2000); // 延迟两秒播放
    }

    /**
     * The older page flow takes a bare OrderMsg. It opens OrderDetail.js with the order under
     * "order", and no close-special-page parameter. In the background it always uses the default
     * notification title and text.
     */
    @Deprecated
    public final void openOrderPageLegacy(OrderMsg orderMsg) {
        LogService.getInstance().info(TAG, "openOrderPage, orderMsg: " + orderMsg);
        List<Activity> activityList = ActivityUtils.getActivityList();
        for (Activity activity : activityList) {
            if (activity instanceof MainActivity) {
                Intent intent = new Intent();
                Context ctx = ActivityUtils.getTopActivity();
                if (ctx == null) {
                    ctx = appContext.getApplication();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent.setClass(appContext.getApplication(), PushOrderActivity.class);
                intent.putExtra("order_id", String.valueOf(orderMsg.driverOrderDetail.get("orderId")));
                intent.putExtra("display_time", orderMsg.driverDisplayTime);

                NavPage navPage = new NavPage();
                // It otherwise matches openOrderPage, with the same foreground check, toggle
                // defaults (version 29, fullscreen 1) and SDK comparison.
                navPage.id = "OrderDetail.js";
                navPage.url = Env.getPageBaseUrl() + navPage.id;
                navPage.params = new HashMap<>();
                navPage.params.put("order", orderMsg);
                navPage.params.put("fromType", 2);
                navPage.params.put("moduleID", "order");
                intent.putExtra("PAGE_MODEL", navPage);
                String orderId = orderMsg.orderId;
                if (AppUtils.isAppForeground()) {
                    LogService.getInstance().info("收到订单 前台");
                    startOrderActivity(intent, ctx, orderId);
                } else {
                    LogService.getInstance().info("后台 收到订单");
                    IToggle backgroundOrderNotification = Apollo.n("background_order_notification");
                    int version = 29;
                    //版本开关
                    boolean fullscreen = true;
                    if (backgroundOrderNotification != null && backgroundOrderNotification.c() != null) {
                        version = backgroundOrderNotification.c().b("version", 29);
                        //全屏开关，开关关闭时，降级到普通通知样式
                        fullscreen = backgroundOrderNotification.c().b("fullscreen", 1) == 1;
                    }

                    //SDK版本是否支持
                    if (Build.VERSION.SDK_INT >= version) {
                        //全屏提示(支持悬浮通知)
                        showFullScreenOrderNotification(orderMsg, ctx, intent, fullscreen);

                        // After either the notification or a direct launch, the notify center is
                        // still told about the new order, as openOrderPage does through
                        // showOrderPush.
                        LogService.getInstance().infoWithTag(TAG, "尝试显示派单通知, oid:" + orderId);
                    } else {
                        startOrderActivity(intent, ctx, orderId);
                    }
                    //发出通知，需要在通知中心显示
                    NotifyCenterManagerUtil.notifyNewOrder(orderMsg);


                }
                return;
            }
        }

        // MainActivity 不存在时发送 sticky 事件
        EventService.postSticky(new OpenOrderPageEvent(orderMsg));
        LogService.getInstance().info(TAG, "openOrderPage,postSticky event: " + orderMsg);
        TraceHelper.trackOrderNoMainAct();
    }

    /**
     * Wraps a single order as the only child of a new OrderInfos, so it passes through the shared
     * ack, duplicate and audio logic, then opens the legacy page. The wrapper has no tipsInfo or
     * voiceInfo, so playOrderTts uses its local fallback sounds.
     */
    @Deprecated
    public final void pushSingleOrder(OrderMsg order) {
        OrderInfos orderInfos = new OrderInfos();
        orderInfos.childOrderDetailInfoList = new ArrayList<>();
        orderInfos.childOrderDetailInfoList.add(order);
        // When the order is a duplicate, handleOrderPush returns early, but the legacy page launch
        // below still runs.
        handleOrderPush(orderInfos, true);
        openOrderPageLegacy(order);
    }

    /**
     * 发送订单ack
     */
    public final void sendOrderAck(OrderMsg order) {
        if (order == null) {
            return;
        }
        // Only force-assigned orders send the 1005 ack. Every other type only writes the debug log
        // below.
        if (order.assignPushType == OrderDetail.ORDER_TYPE_FORCE) {
            Location location = LocationService.getInstance().getLocation();
            JsonObject json = new JsonObject();
            json.addProperty("orderId", order.orderId);
            json.addProperty("driverId", PrivacyService.getInstance().getLongUid());
            json.addProperty("flag", 1);
            // Without a known location, the ack sends 0 for both latitude and longitude rather
            // than leaving the fields out.
            json.addProperty("lat", location == null ? 0 : location.latitude);
            json.addProperty("lng", location == null ? 0 : location.longtitude);
            PushService.getInstance().send(1005,
                    json.toString());

            TraceHelper.trackOrderAck(order.orderId, order.assignPushType);

            LogService.getInstance().infoTyped(LogType.Order, "orderId=" + order.orderId + "||send ack 1005");
        }
        LogService.getInstance().debug(TAG, "send ack, orderId:" + order.orderId + "; push type: " + order.assignPushType);
    }

    /**
     * 取 orderInfos 中的第一个子单
     */
    public final OrderMsg getOrderMsg(OrderInfos orderInfos) {
        if (orderInfos == null || orderInfos.childOrderDetailInfoList == null || orderInfos.childOrderDetailInfoList.isEmpty()) {
            LogService.getInstance().error("[getOrderMsg] error retrieve order info");
            return null;
        }
        OrderMsg orderMsg = orderInfos.childOrderDetailInfoList.get(0);
        // Changes the shared child object in place. A positive outer assignPushType or
        // driverDisplayTime overrides the child's value, and every later reader of this OrderMsg
        // sees the override. Zero or negative outer values keep the child's own values.
        if (orderInfos.assignPushType > 0) {
            orderMsg.assignPushType = orderInfos.assignPushType;
        }

        if (orderInfos.driverDisplayTime > 0) {
            orderMsg.driverDisplayTime = orderInfos.driverDisplayTime;
        }
        return orderMsg;
    }

    /**
     * A null floatConfig shows nothing. Exceptions from the bridge are logged as warnings, so a
     * float failure cannot stop the v3 branch.
     */
    public final void showFloatBtn(@NonNull OrderInfos orderInfos, @NonNull OrderVoiceInfoV3 v3) {
        try {
            FloatButtonCustomConfig float_config = v3.floatConfig;
            if (float_config != null) {
                FloatingButtonBridge.pushCustom(orderInfos, float_config);
            }
        } catch (Exception e) {
            LogService.getInstance().warn(TAG, "showFloatBtn" + Log.getStackTraceString(e));
        }
    }

    /**
     * V3语音播报
     */
    public final void playVoiceInfoV3(@NonNull OrderVoiceInfoV3 v3) {
        try {
            BroadcastConfig broadcastConfig = v3.broadcastConfig;
            // Without a broadcast config, nothing is played. The MP3 address, TTS text and
            // priority are passed together, and AudioUtil chooses among them.
            if (broadcastConfig == null) {
                return;
            }
            AudioUtil.playUrl(broadcastConfig.mp3, broadcastConfig.tts, broadcastConfig.playPriority);
        } catch (Exception ex) {
            LogService.getInstance().warn(TAG, "playVoiceInfoV3 exception" + Log.getStackTraceString(ex));
        }
    }

    /**
     * 热力图推送，后台时显示通知
     */
    public final void notifyHotMapDynamic(OrderInfos orderInfos) {
        OrderTipsInfo.PushInfo params = null;
        // Tracks and builds the heat-map page only when tipsInfo and pushInfo are both present.
        // The page gets the pushed coordinates under "lat" and "lng".
        if (orderInfos != null && orderInfos.tipsInfo != null && orderInfos.tipsInfo.pushInfo != null) {
            TraceHelper.trackHotMapPush(1, -1, "");
            params = orderInfos.tipsInfo.pushInfo;
            NavPage page = new NavPage();
            page.id = "HotMapPage.js";
            page.url = Env.getPageBaseUrl() + page.id;
            page.params = new HashMap<>();
            page.params.put("moduleID", "index");
            page.params.put("lat", params.lat);
            page.params.put("lng", params.lng);
            // The page intent carries FLAG_ACTIVITY_NEW_TASK because it is started from the
            // application context through the notification.
            Intent intent = RouteUtils.INSTANCE.buildIntent(DriverApplication.getInstance(), page, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
            // In the foreground the intent is built and tracked but not shown. Only background
            // receipt posts a notification.
            if (!AppUtils.isAppForeground()) {
                showHotMapNotification(DriverApplication.getInstance(), intent, params.title, params.subTitle);
            }
        } else {
            LogService.getInstance().info(TAG, "notifyHotMapDynamic params is null");
        }
    }

    /**
     * 语音播报并推送浮窗
     */
    public final void notifyOrderVoiceAndFloat(OrderInfos infos) {
        // Plays the MP3 with the ding only when voiceInfo exists. The floating order is pushed
        // either way, including for a null infos.
        if (infos != null && infos.voiceInfo != null) {
            playVoiceWithCmdData(infos, true);
        }
        // Runs even when voice playback was skipped.
        pushFloatingOrder(infos);
    }

    /**
     * Reports a timeout only for force-assigned orders that have a positive window. For example,
     * with a 3000 ms window, a push stamped 3500 ms ago reports a delta of 3500. A window of 0
     * disables the check.
     */
    public final void trackAckDelay(OrderMsg order) {
        if (order.assignPushType == OrderDetail.ORDER_TYPE_FORCE) {
            int windowInterval = order.orderMaxAckIntervalWindow;
            if (windowInterval > 0) {
                // Compares the device clock with the server send time, so clock skew between them
                // shifts the delta.
                long delta = System.currentTimeMillis() - order.orderSendCmdTime;
                if (delta >= windowInterval) {
                    TraceHelper.trackAckTimeout(delta);
                }
            }
        }
    }

    /**
     * Reports a new-order push with the display time and the shared trace map.
     */
    public final void trackNewOrder(OrderMsg order, boolean isInForeground, boolean isScreenLocked, boolean isScreenOn) {
        HashMap<String, Object> params = buildTraceMap(order, isInForeground, isScreenLocked, isScreenOn);
        TraceHelper.trackNewOrderPush(order.orderId, order.driverDisplayTime, params);
    }

    /**
     * Same trace map as trackNewOrder, reported as a polling-force-order arrival.
     */
    public final void trackPollingOrder(OrderMsg order, boolean isInForeground, boolean isScreenLocked, boolean isScreenOn) {
        HashMap<String, Object> params = buildTraceMap(order, isInForeground, isScreenLocked, isScreenOn);
        TraceHelper.trackPollingForceOrderArrival(order.orderId, order.driverDisplayTime, params);
    }

    /**
     * The map combines the order, app and screen state passed in with the current work state and
     * volume, both read at call time.
     */
    public final HashMap<String, Object> buildTraceMap(OrderMsg order, boolean isInForeground, boolean isScreenLocked, boolean isScreenOn) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", order.orderId);
        params.put("is_foreground", isInForeground);
        params.put("is_screen_locked", isScreenLocked);
        params.put("is_screen_on", isScreenOn);
        params.put("workstate", DriverManager.getInstance().getWorkState());
        params.put("push_type", order.assignPushType);
        params.put("volume", ExpressContext.getVolume());

        return params;
    }

    /**
     * The notification id is the current time in whole seconds, so two heat-map pushes within the
     * same second replace each other, and later ones stack as separate entries.
     */
    public final void showHotMapNotification(Context context, Intent intent, String title, String text) {
        intent.putExtra("dynamic_from_notification", true);

        // FLAG_IMMUTABLE is needed on newer Android versions for PendingIntent creation.
        // FLAG_UPDATE_CURRENT keeps the latest extras under this request code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CODE_HOT_MAP, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1_oncar")
                .setSmallIcon(R.drawable.ic_drawable_logo)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        // Casting seconds since the epoch to int fits in range. It differs from
        // showOrderNotification, which derives ids from order ids.
        int notificationId = (int) (System.currentTimeMillis() / 1000);
        NotificationUtils.getNotificationManager().notify(notificationId, notification);
    }

    /**
     * 打开接单页面；导航中不打开，同一订单已由 PushOrderActivity 打开时不再打开
     */
    @SuppressLint("CheckResult")
    public final void startOrderActivity(Intent intent, Context context, String orderId) {
        // No page opens during navigation, so the order relies on the notification or other
        // surfaces posted by the caller.
        if (BaiduNaviUtils.INSTANCE.isEnabled()) {
            LogService.getInstance().infoWithTag(TAG, "导航中不打开页面");
            return;
        }
        LogService.getInstance().infoWithTag(TAG, "尝试startActivity, oid:" + orderId);
        // The launch is skipped only when this order id was started before and the launching
        // context is already a PushOrderActivity. From any other context, the same order starts
        // again.
        if ((!startedOrderIds.contains(orderId)) || !(context instanceof PushOrderActivity)) {
            LogService.getInstance().infoWithTag(TAG, "通过屏障，startActivity, oid:" + orderId);
            context.startActivity(intent);
            LogService.getInstance().infoWithTag(TAG, "start finish:" + orderId);
            // Recorded only after startActivity returns. If startActivity throws, the id stays
            // unrecorded and a later push can try again.
            startedOrderIds.add(orderId);
        } else {
            LogService.getInstance().infoWithTag(TAG, "PushOrderActivity started by " + orderId);
        }
    }

    /**
     * Keeps at most 50 ids in arrival order. For example, adding the 51st id removes the oldest,
     * and that order would then count as new if pushed again.
     */
    public final void rememberOrderId(String orderId) {
        recentOrderIds.add(orderId);
        // One add can push the size to 51 at most, so removing a single element restores the
        // limit.
        if (recentOrderIds.size() > 50) {
            recentOrderIds.removeFirst();
        }
    }

    /**
     * 使用默认标题和内容显示订单通知
     */
    public final void showFullScreenOrderNotification(OrderMsg orderMsg, Context context, Intent intent, boolean fullscreen) {
        // Resolves the default strings here and then takes the same path as pushed titles, where
        // empty text would be replaced by these same defaults.
        String title = context.getString(R.string.received_order);
        String content = context.getString(R.string.recerved_order_message);
        showOrderNotification(orderMsg, context, intent, fullscreen, title, content);
    }

    /**
     * Builds a high-priority alarm notification on the "channel_1_oncar" channel. It sets a
     * fullscreen intent or a plain content intent and marks the intent as coming from a
     * notification. The notification id is taken from the order id.
     */
    public final void showOrderNotification(OrderMsg orderMsg,
                                            Context context,
                                            Intent intent,
                                            boolean fullscreen,
                                            String title,
                                            String content) {
        // An empty or null title or content falls back to the bundled received-order strings.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.received_order);
        }

        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.recerved_order_message);
        }

        intent.putExtra("key_from_notification", true);
        intent.putExtra("key_fullscreen_notification", fullscreen);
        // Every order notification shares this request code. With FLAG_UPDATE_CURRENT, a newer
        // order's intent extras replace those of any still-pending notification with a matching
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID_FULLSCREEN, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "channel_1_oncar")
                .setSmallIcon(R.drawable.ic_drawable_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true);
        String orderId = orderMsg.orderId;
        // setFullScreenIntent with high priority lets the system launch the page over the lock
        // screen when it allows that. Otherwise the intent runs only when the user taps.
        if (fullscreen) {
            //fullscreen
            builder.setFullScreenIntent(contentIntent, true);
        } else {
            //普通通知
            builder.setContentIntent(contentIntent);
        }

        Notification notification = builder.build();
        // The id comes from the order id's characters from the eleventh on. For example,
        // "ABCDEFGHIJ12345" gives 12345. A shorter id throws StringIndexOutOfBoundsException, and
        // a non-numeric tail throws NumberFormatException; neither is caught here.
        int notificationId = Integer.parseInt(orderId.substring(10));
        // Stores the id on PushOrderActivity before posting the notification, so the activity can
        // read it when it opens.
        PushOrderActivity.pendingNotificationOrderId = notificationId;
        TraceHelper.trackOrderNotification(orderId, fullscreen);
        NotificationUtils.getNotificationManager().notify(notificationId, notification);
    }

    /**
     * Writes one warning line with the order id and the two given flags.
     */
    public final void logShowResult(OrderMsg originalOrder, boolean isCreate, boolean isPlay) {
        LogService.getInstance().warn(TAG, "Order " + originalOrder.orderId + " show result: Create: " + isCreate + ", Play: " + isPlay + ".");
    }

    /**
     * Turns the payload into JSON and reads its orderId string. It derives the id the same way as
     * showOrderNotification, so it cancels the matching notification. Parse failures, a missing
     * orderId or a short id are caught and logged.
     */
    public final void cancelOrderNotification(Object order) {
        if (order == null) {
            return;
        }

        try {
            String jsonString = GsonUtil.toJson(order);
            String orderIdStr = new JSONObject(jsonString).getString("orderId");
            LogService.getInstance().info("hm_cancel_notification orderId:" + orderIdStr);
            // For example, an orderId of "ABCDEFGHIJ12345" gives 12345, the same id that
            // showOrderNotification used.
            int notificationId = Integer.parseInt(orderIdStr.substring(10));
            LogService.getInstance().info("hm_cancel_notification 关闭通知栏 notificationId:" + notificationId);
            // A derived id of 0, for example from a tail of all zeros, is skipped and no cancel is
            // attempted.
            if (notificationId != 0) {
                NotificationUtils.cancelNotification(notificationId);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "hm_cancel_notification Fail to parse the json", e);
        }
    }


}
