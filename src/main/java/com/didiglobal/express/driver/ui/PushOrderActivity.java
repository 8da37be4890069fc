/*
 * Hosts the new-order script page, keeps the screen on, and reports each lifecycle step for the
 * current order id to TraceHelper, LogService and OrderBlameTracker. orderId and displayTime come
 * from the launching intent. onNewIntent replaces them and reloads the page, so one instance can
 * show order after order. A notification id held in the static pendingNotificationOrderId is
 * cancelled on resume. Gaining window focus clears OrderManager's pending order and reports the
 * page as shown with the display time.
 */
package com.didiglobal.express.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.quark.blame.OrderBlameTracker;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.utils.NotificationUtils;

/**
 * 新订单
 */
public class PushOrderActivity extends CustomHummerActivity {
    public static final String PUSH_ORDER_LOG_TAG = "ExpressDriver_PushOrderActivity";

    /**
     * Static, so it is shared by all instances; 0 means there is nothing to cancel, and
     * clearPendingNotification resets it to 0 after cancelling.
     */
    public static int pendingNotificationOrderId;

    /**
     * Not null after onCreate: it starts as "" and only takes a non-null "order_id" extra.
     */
    public String orderId;

    /**
     * Read from the "display_time" extra, defaulting to 0; passed to reportPageShow when the
     * window gains focus.
     */
    public int displayTime;

    public static final String KEY_FROM_NOTIFICATION = "key_from_notification";

    public static final String KEY_FULLSCREEN_NOTIFICATION = "key_fullscreen_notification";

    @Override
    public void recordPageTime() {
        super.recordPageTime();
        // 是否截取屏幕
        if (Apollo.o("quark_screenshots_toggle", false).a()) {
            V.post(new Runnable() {
                @Override
                public void run() {
                    OrderBlameTracker.getInstance().takeScreenshot(orderId);
                }
            });
        }
    }

    public final void clearPendingNotification() {
        // The 0 check means the notification is cancelled once and then skipped on later resumes
        // until a new id is stored.
        if (pendingNotificationOrderId != 0) {
            NotificationUtils.cancelNotification(pendingNotificationOrderId);
            pendingNotificationOrderId = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderId = "";
        // displayTime is read only when order_id is present, so an intent without order_id leaves
        // orderId "" and displayTime 0.
        if (intent != null && intent.getStringExtra("order_id") != null) {
            orderId = intent.getStringExtra("order_id");
            displayTime = intent.getIntExtra("display_time", 0);
        }

        // The fullscreen flag is read only for launches from a notification and goes into the show
        // report.
        boolean fromNotification = intent != null && intent.getBooleanExtra(KEY_FROM_NOTIFICATION, false);
        if (fromNotification) {
            boolean isFullscreenNotification = intent.getBooleanExtra(KEY_FULLSCREEN_NOTIFICATION, false);
            TraceHelper.reportOrderNotificationShow(orderId, isFullscreenNotification);
            LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "从通知打开的订单页面");
        }

        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onCreate, orderId:" + orderId + " driverDisplayTime:" + displayTime);

        // 点亮屏幕并保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        TraceHelper.trackDriverOrderContainer(orderId, "onCreate");
        OrderBlameTracker.getInstance().reportTryCreatePage(orderId, "onCreate");
        // If U is null here, the log shows an empty string after "open".
        LogService.getInstance().infoTyped(LogType.Order, "orderId=" + orderId + "||open " + (U != null ? U.id : ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onDestroy, orderId:" + orderId);

        TraceHelper.trackDriverOrderContainer(orderId, "onDestroy");
        OrderBlameTracker.getInstance().reportPageDestroy(orderId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent lacks order_id, the previous order id and display time are kept.
        if (intent != null && intent.getStringExtra("order_id") != null) {
            orderId = intent.getStringExtra("order_id");
            displayTime = intent.getIntExtra("display_time", 0);
        }
        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onNewIntent, orderId:" + orderId + " driverDisplayTime:" + displayTime);
        // Reading and applying the new page model is wrapped, so a missing or mistyped extra is
        // only logged; loadPage still runs afterwards.
        try {
            U = (NavPage) intent.getSerializableExtra("PAGE_MODEL");
            W.N(U);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        // 重用PushOrderActivity，需要重新渲染
        loadPage();
        TraceHelper.trackDriverOrderContainer(orderId, "onNewIntent");
        OrderBlameTracker.getInstance().reportTryCreatePage(orderId, "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onPause, orderId:" + orderId);

        TraceHelper.trackDriverOrderContainer(orderId, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after a launch from a notification.
        clearPendingNotification();

        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onResume, orderId:" + orderId);

        TraceHelper.trackDriverOrderContainer(orderId, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();

        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onStop, orderId:" + orderId);
        TraceHelper.trackDriverOrderContainer(orderId, "onStop");
        // Stopping is reported as a hide, paired with the show that is reported on the next focus
        // gain.
        OrderBlameTracker.getInstance().reportPageHide(orderId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogService.getInstance().debugWithTag(PUSH_ORDER_LOG_TAG, "onWindowFocusChanged, hasFocus: " + hasFocus);

        TraceHelper.trackDriverOrderContainer(orderId, "onWindowFocusChanged: " + hasFocus);

        // Only a focus gain counts as a show; a focus loss is traced but not reported to
        // OrderBlameTracker.
        if (hasFocus) {
            OrderManager.getInstance().clearPendingOrder();
            OrderBlameTracker.getInstance().reportPageShow(orderId, displayTime);
        }
    }
}
