/*
 * Static helpers behind a React Native UI-context module. They read the top activity from
 * ActivityUtils to report the current page id or name, hide the keyboard and tint the status bar.
 * They also measure text in sp, format theme colors as hex, open a date picker, and answer
 * feature-flag and mask-view questions. Every top-activity lookup catches and logs any exception,
 * reports it, and then treats the activity as absent. Page queries branch on the activity type
 * and, inside MainActivity, on the current fragment type. The class keeps no mutable state of its
 * own; shared state lives in the InfoUIController, SpService and DriverManager singletons.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.floatingwindow.WindowAlertManager;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.CustomHummerFragment;
import com.didiglobal.express.driver.ui.EDDRNFragment;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.info.InfoUIController;
import com.didiglobal.express.driver.ui.widget.timepicker.FrTimePickerConfig;
import com.didiglobal.express.driver.ui.widget.timepicker.FrTimePickerUtil;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class NativeExpressContextUI {

    private static final String TAG = "NativeExpressContextUI";

    /**
     * Key of a boolean in SpService global storage; shouldShowModelSettings reads it with a
     * default of false, so an absent key counts as not viewed.
     */
    public static final String MODEL_SETTINGS_VIEWED = "ModelSettingsViewed";

    /**
     * Returns the top page's identifier: EDMainActivity supplies its current DRN page id, and a
     * MainActivity whose current fragment is an EDDRNFragment supplies that fragment's full URL;
     * any other case, including a failed lookup, yields null.
     */
    public static String getTopPageId() {
        Activity activity = null;
        try {
            activity = ActivityUtils.getTopActivity();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "getTopPageId getTopActivity exception", e);
            TraceHelper.reportFreightError(TAG, "getTopPageId: " + Log.getStackTraceString(e));
        }

        if (activity == null) {
            return null;
        }

        if (activity instanceof EDMainActivity) {
            EDMainActivity mainActivity = (EDMainActivity) activity;
            return mainActivity.getCurrentDrnPageId();
        }

        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            Fragment fragment = mainActivity.getCurrentFragment();
            if (fragment instanceof EDDRNFragment) {
                EDDRNFragment drnFragment = (EDDRNFragment) fragment;
                return drnFragment != null? drnFragment.getFullUrl() : null;
            }
        }

        return null;
    }

    /**
     * Returns text height in sp as a string, or null on missing or invalid input. With isUseWidth
     * true, a StaticLayout wraps the text at the given width (sp converted to px) with 1.15 line
     * spacing and font padding, so wrapped lines add up. Otherwise only the tight glyph bounds of
     * a single line are measured. The px height is converted back to sp.
     */
    public static String getLabelHeight(Context context, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            LogService.getInstance().error("[getLabelHeightWithParams] param is null");
            return null;
        }

        int textSize = 0;
        if (params.containsKey("fontSize") && params.get("fontSize") != null) {
            Object sizeObj = params.get("fontSize");
            // Only Long values are read: a fontSize of 14 as a Long passes, but 14.0 as a Double
            // leaves textSize at 0, and the call returns null below.
            if (sizeObj instanceof Long) {
                textSize = ((Long)sizeObj).intValue();
            }
        }
        String text = null;
        if (params.containsKey("text") && params.get("text") != null) {
            text = (String) params.get("text");
        }
        int width = 0;
        if (params.containsKey("width") && params.get("width") != null) {
            Object sizeObj = params.get("width");
            // A width that is missing or not a Long stays 0 and is still passed to the layout when
            // isUseWidth is true, since width is not validated.
            if (sizeObj instanceof Long) {
                width = ((Long) sizeObj).intValue();
            }
        }
        boolean isUseWidth = false;
        if (params.containsKey("isUseWidth") && params.get("isUseWidth") != null) {
            Object useObj = params.get("isUseWidth");
            if (useObj instanceof Boolean) {
                isUseWidth = (Boolean) useObj;
            }
        }

        if (textSize <= 0 || text == null || TextUtils.isEmpty(text)) {
            LogService.getInstance().error("[getLabelHeightWithParams] invalid param");
            return null;
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(UIUtils.spToPxWithContext(context, textSize));
        int height;
        if (isUseWidth) {
            StaticLayout layout = new StaticLayout(
                    text,
                    textPaint,
                    UIUtils.spToPxWithContext(context, width),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.15f,
                    0.0f,
                    true
            );
            height = layout.getHeight();
        } else {
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            height = rect.height();
        }

        return String.valueOf(UIUtils.pxToSp(context, height));
    }

    /**
     * Opens a date picker preset from the optional longTerm, year, month and day params and
     * resolves the promise with the chosen day as yyyy-MM-dd. Values are cast without type checks,
     * so a year sent as a Double throws ClassCastException. Absent keys keep FrTimePickerConfig's
     * defaults.
     */
    public static void showDatePicker(Context context, Map<String, Object> params, Promise promise) {
        FrTimePickerUtil pickerUtil = new FrTimePickerUtil(context);
        FrTimePickerConfig config = new FrTimePickerConfig();
        if (params.containsKey("longTerm") && params.get("longTerm") != null) {
            config.showLongTerm = (Boolean) params.get("longTerm");
        }
        if (params.containsKey("year") && params.get("year") != null) {
            config.initYear = ((Long) params.get("year")).intValue();
        }
        if (params.containsKey("month") && params.get("month") != null) {
            config.initMonth = ((Long) params.get("month")).intValue();
        }
        if (params.containsKey("day") && params.get("day") != null) {
            config.initDay = ((Long) params.get("day")).intValue();
        }

        config.confirmBtnText = context.getString(R.string.fr_time_picker_confirm_text);
        config.title = context.getString(R.string.fr_time_picker_title);

        pickerUtil.setConfig(config);
        pickerUtil.setOnTimeSelectedListener((time) -> {
            // The listener value is treated as epoch milliseconds by new Date; only a positive
            // value is formatted and resolved.
            if (time > 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String dateStr = formatter.format(new Date(time));
                LogService.getInstance().debug("[showDatePicker] " + dateStr);
                promise.resolve(dateStr);
            }
        });
        pickerUtil.show(context);
    }

    /**
     * Acts only when the top activity is EDMainActivity and it has a current DRN view; any other
     * activity or a failed lookup does nothing.
     */
    public static void hideKeyboard(ReactApplicationContext context, Promise promise) {
        Activity activity = null;
        try {
            activity = ActivityUtils.getTopActivity();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "hideKeyboard getTopActivity exception", e);
            TraceHelper.reportFreightError(TAG, "hideKeyboard: " + Log.getStackTraceString(e));
        }

        EDMainActivity edActivity;
        if (activity instanceof EDMainActivity) {
            edActivity = (EDMainActivity) activity;
            if (edActivity.getCurrentDrnView() != null) {
                KeyboardUtils.hideSoftInput(edActivity.getCurrentDrnView());
            }
        }
    }

    public static void setCustomStatusBarColor (@Nullable String bgColor,
            @Nullable String iconColor) {
        Activity activity = null;
        try {
            activity = ActivityUtils.getTopActivity();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "setCustomStatusBarColor getTopActivity exception", e);
            TraceHelper.reportFreightError(TAG, "setCustomStatusBarColor: " + Log.getStackTraceString(e));
        }

        if (activity == null || TextUtils.isEmpty(bgColor)) {
            return;
        }
        // The boolean passed on is true when iconColor is empty or exactly "0", and false for any
        // other value. Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException otherwise; this method does not catch it.
        StatusBarLightingCompat.i(activity,
                TextUtils.isEmpty(iconColor) || "0".equals(iconColor),
                Color.parseColor(bgColor));
    }

    /**
     * Returns both colors as hex strings separated by a space. Integer.toHexString of an opaque
     * ARGB int such as 0xFF1A2B3C gives "ff1a2b3c", and substring(2) drops the alpha pair, leaving
     * "#1a2b3c".
     */
    public static String getGradientColors(Context context) {
        int startColor = context.getResources().getColor(R.color.gradient_start_color);
        int endColor = context.getResources().getColor(R.color.gradient_end_color);
        return "#" + Integer.toHexString(startColor).substring(2) + " #" + Integer.toHexString(endColor).substring(2);
    }

    public static String getMainColor(Context context) {
        return "#" + Integer.toHexString(context.getResources().getColor(R.color.main_color)).substring(2);
    }

    /**
     * Returns the single-line advance width from Paint.measureText at fontSize sp, converted back
     * to sp. Input handling matches getLabelHeight: only a Long fontSize counts, and invalid input
     * returns null.
     */
    public static String getLabelWidth(Context context, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            LogService.getInstance().error("[getLabelWidthWithParams] param is null");
            return null;
        }

        int textSize = 0;
        if (params.containsKey("fontSize") && params.get("fontSize") != null) {
            Object sizeObj = params.get("fontSize");
            if (sizeObj instanceof Long) {
                textSize = ((Long)sizeObj).intValue();
            }
        }
        String text = null;
        if (params.containsKey("text") && params.get("text") != null) {
            text = (String) params.get("text");
        }

        if (textSize <= 0 || TextUtils.isEmpty(text)) {
            LogService.getInstance().error("[getLabelWidthWithParams] invalid param");
            return null;
        }

        Paint textPaint = new TextPaint();
        textPaint.setTextSize(UIUtils.spToPxWithContext(context, textSize));
        float width = textPaint.measureText(text);

        return String.valueOf(UIUtils.pxToSp(context, width));
    }

    public static boolean isCommonEnabled() {
        return CommonUtils.isCommonEnabled();
    }

    /**
     * tryLock here and unlock in hideInfoPanel act on the same shared InfoUIController instance.
     */
    public static void showInfoPanel(Context context) {
        InfoUIController.getInstance().tryLock();
    }

    public static void hideInfoPanel(Context context) {
        InfoUIController.getInstance().unlock();
    }

    /**
     * Returns false while InfoUIController reports visible info, or while WindowAlertManager finds
     * other windows above the top activity; otherwise it returns true. A missing top activity
     * gives true, and an exception from the window check is logged and leaves the answer true.
     */
    public static boolean canShowMaskView(Context context) {
        if (InfoUIController.getInstance().hasVisibleInfo()) {
            return false;
        }

        Activity activity = null;
        try {
            activity = ActivityUtils.getTopActivity();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "canShowMaskView getTopActivity exception", e);
            TraceHelper.reportFreightError(TAG, "canShowMaskView: " + Log.getStackTraceString(e));
        }

        if (activity == null) {
            return true;
        }

        boolean isShow = true;
        try {
            if (WindowAlertManager.hasOtherWindowsAbove(activity)) {
                isShow = false;
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        return isShow;
    }

    /**
     * Checks run in this order. A CustomHummerActivity gives the id of its D0() result, and
     * EDMainActivity gives its current module name. For MainActivity, the current fragment gives
     * its page model id (CustomHummerFragment) or module name (EDDRNFragment). Anything else gives
     * null.
     */
    public static String getTopPageName() {
        Activity activity = null;
        try {
            activity = ActivityUtils.getTopActivity();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "getTopPageName getTopActivity exception", e);
            TraceHelper.reportFreightError(TAG, "getTopPageName: " + Log.getStackTraceString(e));
        }

        CustomHummerActivity hummerActivity;
        EDMainActivity drnActivity;

        if (activity == null) {
            return null;
        }

        if (activity instanceof CustomHummerActivity) {
            hummerActivity = (CustomHummerActivity) activity;
            return hummerActivity.D0().id;
        }

        if (activity instanceof EDMainActivity) {
            drnActivity = (EDMainActivity) activity;
            return drnActivity.getCurrentModuleName();
        }

        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            Fragment fragment = mainActivity.getCurrentFragment();
            if (fragment instanceof CustomHummerFragment) {
                CustomHummerFragment customHummerFragment = (CustomHummerFragment) fragment;
                // A CustomHummerFragment without a page model yields null instead of throwing.
                return (customHummerFragment != null && customHummerFragment.getPageModel() != null)
                        ? customHummerFragment.getPageModel().id
                        : null;
            }

            if (fragment instanceof EDDRNFragment) {
                EDDRNFragment drnFragment = (EDDRNFragment) fragment;
                return drnFragment != null ? drnFragment.getModuleName() : null;
            }
        }

        return null;
    }

    /**
     * True only when a toggle for "compat_order" is returned and its a() reports true; a null
     * toggle gives false.
     */
    public static boolean isCompatOrderEnabled() {
        IToggle toggle = Apollo.n("compat_order");
        boolean isEnabled = false;
        if (toggle != null && toggle.a()) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * Requires all of these: the MODEL_SETTINGS_VIEWED flag unset or false, basic driver info
     * present with carType above 1, and compat order enabled. The && chain stops at the first
     * false part, so carType 1 returns false without consulting the toggle.
     */
    public static boolean shouldShowModelSettings() {
        DriverBasicInfoResponse basicInfoResponse = DriverManager.getInstance().getBasicInfo();

        return !SpService.getInstance().global().getBoolean(MODEL_SETTINGS_VIEWED, false)
                && basicInfoResponse != null && basicInfoResponse.carType > 1
                && NativeExpressContextUI.isCompatOrderEnabled();
    }
}
