/*
 * Reports order lifecycle events under the Order module: receiving and acknowledging orders,
 * creating, showing, hiding and destroying order pages, accept and cancel actions, and speech
 * playback. Each method builds a BlameEvent, usually with an OrderId attribute, and reports it.
 * Many methods skip reporting when the id is null or empty. takeScreenshot also captures the top
 * activity, saves it under a name built by buildFileName and reports the resulting path.
 */
package com.didiglobal.express.driver.quark.blame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.ImageUtils;
import com.didiglobal.express.driver.utils.UIUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class OrderBlameTracker {
    public static final String MODULE_ORDER = "Order";

    /**
     * Formats the day part of screenshot names as eight digits: year, month, day.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * The four fields are type, day, order id and epoch milliseconds, joined by hyphens.
     */
    public static final String FILE_NAME_FORMAT = "%s-%s-%s-%d.jpg";

    public static class SingletonHolder {
        public static OrderBlameTracker INSTANCE = new OrderBlameTracker();
    }

    public static OrderBlameTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * One Date supplies both the day and the millisecond suffix, so the two always agree. For
     * example, type order with order id 42 gives order-<yyyyMMdd>-42-<millis>.jpg.
     */
    public static String buildFileName(String type, String orderId) {
        Date date = new Date();
        return String.format(
                FILE_NAME_FORMAT,
                type,
                DATE_FORMAT.format(date),
                orderId,
                date.getTime()
        );
    }

    public void reportSetPendingOrder(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onSetPendingOrder")
                .putAttr("OrderId", orderId)
                .report();
    }

    /**
     * Numeric order ids are stored as long attributes, unlike the String ids used by most methods
     * here.
     */
    public void reportCallPassenger(long orderId) {
        BlameEvent.create(MODULE_ORDER, "onCallPassenger")
                .putAttr("OrderId", orderId)
                .report();
    }

    /**
     * The caller's cancellation origin code is stored under the cancel key.
     */
    public void reportOrderCanceled(long orderId, int cancelFrom) {
        BlameEvent
                .create(MODULE_ORDER, "onOrderCanceled")
                .putAttr("OrderId", orderId)
                .putAttr("cancel", cancelFrom)
                .report();
    }

    /**
     * The failure's error code and message are attached as ErrorCode and ErrorMessage. A null
     * message is stored as null.
     */
    public void reportAcceptRequestFailed(long orderId, int errCode, String msg) {
        BlameEvent.create(MODULE_ORDER, "onAcceptRequestFailed")
                .putAttr("OrderId", orderId)
                .putAttr("ErrorCode", errCode)
                .putAttr("ErrorMessage", msg)
                .report();
    }

    public void reportClearPendingOrder(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onClearPendingOrder")
                .putAttr("OrderId", orderId)
                .report();
    }

    /**
     * Only a null id is skipped here, so an empty id is still reported, unlike the
     * TextUtils.isEmpty checks elsewhere. round is stored under OrderExpiredTime.
     */
    public void reportPageShow(String orderId, int round) {
        if (orderId == null) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onPageShow")
                .putAttr("OrderId", orderId)
                .putAttr("OrderExpiredTime", round)
                .report();
    }

    /**
     * Null or empty ids are dropped. endTime is stored under OrderExpiredTime, the same key
     * reportPageShow uses for its round.
     */
    public void reportReceive(String orderId, long endTime) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onReceive")
                .putAttr("OrderId", orderId)
                .putAttr("OrderExpiredTime", endTime)
                .report();
    }

    /**
     * OrderId is put before attrs, so an OrderId entry in attrs wins. A null attrs map adds
     * nothing.
     */
    public void reportEvent(String event, String orderId, Map attrs) {
        BlameEvent.create(MODULE_ORDER, event).putAttr("OrderId", orderId).putAttrs(attrs).report();
    }

    public void reportNativeStartGrab() {
        BlameEvent.create(MODULE_ORDER, "onNativeStartGrab").report();
    }

    public void reportAcceptClick(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onAcceptClick").putAttr("OrderId", orderId).report();
    }

    public void reportPlay(String orderId, String tts) {
        BlameEvent.create(MODULE_ORDER, "onPlay")
                .putAttr("OrderId", orderId)
                .putAttr("tts", tts)
                .report();
    }

    public void reportCancelClick(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onCancelClick").putAttr("OrderId", orderId).report();
    }

    /**
     * Null or empty ids are dropped. life is stored under the lifecycle key.
     */
    public void reportTryCreatePage(String orderId, String life) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onTryCreatePage")
                .putAttr("OrderId", orderId)
                .putAttr("lifecycle", life)
                .report();
    }

    /**
     * This and the other page and acknowledgement methods below report only for a non-empty id.
     */
    public void reportNewOrderAck(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onNewOrderAck").putAttr("OrderId", orderId).report();
    }

    public void reportPageCreateFailed(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onPageCreateFailed").putAttr("OrderId", orderId).report();
    }

    public void reportPageCreated(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }


        BlameEvent.create(MODULE_ORDER, "onPageCreated").putAttr("OrderId", orderId).report();
    }

    public void reportPageDestroy(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onPageDestroy").putAttr("OrderId", orderId).report();
    }

    public void reportPageHide(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onPageHide").putAttr("OrderId", orderId).report();
    }

    public void reportPageShowFailed(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onPageShowFailed").putAttr("OrderId", orderId).report();
    }

    /**
     * TTS failure and success are reported even for a null or empty id, with the id stored as
     * given.
     */
    public void reportPlayTtsFailure(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onPlayTTSFailure").putAttr("OrderId", orderId).report();
    }

    public void reportPlayTtsSuccess(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onPlayTTSSuccess").putAttr("OrderId", orderId).report();
    }

    /**
     * Captures the current top activity and saves the bitmap into the activity's screenshot
     * directory. It then rebuilds the path from that same directory and file name for the report.
     * The report does not use any result from the capture or save calls.
     */
    public void takeScreenshot(String orderId) {
        Activity activity = ActivityUtils.getTopActivity();
        Bitmap bitmap = UIUtils.captureScreenshotBitmap(activity);
        // A null id becomes empty, giving a name such as order-<yyyyMMdd>--<millis>.jpg, while the
        // reported OrderId attribute stays null.
        String fileName = buildFileName("order", orderId != null ? orderId : "");
        ImageUtils.saveBitmapToDirectory(
                bitmap,
                FileUtil.getScreenshotDir(activity),
                fileName,
                20);
        // The path is recomputed from the directory and name passed to the save call, so it names
        // where the file was meant to be written.
        File file = new File(FileUtil.getScreenshotDir(activity), fileName);
        String path = file.getAbsolutePath();
        BlameEvent.create(MODULE_ORDER, "onScreenshotsTake")
                .putAttr("OrderId", orderId)
                .putAttr("Path", path)
                .report();
    }

    public void reportShowOrderAck(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onShowOrderAck").putAttr("OrderId", orderId).report();
    }

    /**
     * Unlike the page methods, this reports even for a null or empty id.
     */
    public void reportSubmitCancelReason(String orderId) {
        BlameEvent.create(MODULE_ORDER, "onSubmitCancelReason").putAttr("OrderId", orderId).report();
    }

    /**
     * Null or empty ids are dropped before the onTryShowPage event is built.
     */
    public void reportTryShowPage(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BlameEvent.create(MODULE_ORDER, "onTryShowPage").putAttr("OrderId", orderId).report();
    }
}
