/*
 * Decides whether a URL with a non-web scheme should wait for user confirmation, and if so shows
 * an allow/cancel dialog before it is opened. A map from scheme to app name, built from a JSON
 * array read through the Apollo toggle, drives both the intercept decision and the dialog text.
 * The map is refilled when the singleton is built and on every shouldIntercept call. init must run
 * first: until then the jump methods report false and toasts are dropped. Jumps funnel through
 * dispatchJump onto the main thread, where showPermissionDialog records events and then either
 * hands the answer to the caller's callback or opens the URL itself.
 */
package com.didiglobal.express.driver.interceptjumpapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummerx.comp.HMXOmega;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方应用跳转拦截器
 * 判断非 http/https 等协议的跳转是否需要拦截（schemes 配置中存在该协议时拦截），并提供跳转前的确认弹窗。
 */
public class ThirdPartyJumpInterceptor {
    // ==================== Apollo 配置键 ====================
    public static final String SHOW_DIALOG_TOGGLE_KEY = "show_intercept_scheme_intent_dialog";
    /**
     * Key of the JSON array that parseSchemes reads, where each entry is an object with "scheme"
     * and "appName" string fields, e.g. [{"scheme":"foo","appName":"Foo"}].
     */
    public static final String SCHEMES_KEY = "schemes";

    // ==================== 微信分享 ====================
    public static final String WECHAT_SHARE_URL = "weixin://share";
    /**
     * Passed straight to the dialog as the target name for WECHAT_SHARE_URL, so the WeChat share
     * does not depend on the scheme map.
     */
    public static final String WECHAT_APP_NAME = "微信";

    // ==================== 默认 App 名称 ====================
    public static final String THIRD_PARTY_APP_NAME = "第三方应用";

    // ==================== Toast 提示 ====================
    public static final String NOT_INSTALLED_MESSAGE = "未安装对应的应用";
    public static final String OPEN_FAILED_MESSAGE = "打开应用失败";

    public static final String TAG = "ThirdPartyJumpInterceptor";

    // ==================== 单例（双重检查锁定） ====================
    public static volatile ThirdPartyJumpInterceptor instance;
    public static final Object LOCK = new Object();

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the lock keeps the constructor's config load from running twice.
     */
    public static ThirdPartyJumpInterceptor getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ThirdPartyJumpInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until init; every jump and toast path checks it and quietly gives up.
     */
    public Context appContext;
    public Handler mainHandler;

    /**
     * Keys are lower-cased schemes. Every read and write synchronizes on this map, because config
     * refreshes and lookups may come from different threads.
     */
    public final Map<String, String> schemeToAppName = new HashMap<>();

    public ThirdPartyJumpInterceptor() {
        // Loads config before init, so the map can already be filled when the first URL is
        // checked.
        refreshApolloConfig();
    }

    /**
     * @param context 上下文
     */
    public void init(Context context) {
        // A null context leaves the instance uninitialised, so later calls fail softly instead of
        // throwing.
        if (context == null) {
            return;
        }
        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 刷新 Apollo 配置
     */
    public final void refreshApolloConfig() {
        try {
            IToggle toggle = Apollo.n(SHOW_DIALOG_TOGGLE_KEY);
            // Any other outcome clears the map, so shouldInterceptUrl lets every scheme through;
            // if an exception is thrown, the previous map is kept.
            if (toggle != null && toggle.a()) {
                // The "[]" default parses to an empty array, which also empties the map.
                String schemesJson = toggle.c().g(SCHEMES_KEY, "[]");
                parseSchemes(schemesJson);
            } else {
                synchronized (schemeToAppName) {
                    schemeToAppName.clear();
                }
            }
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "更新Apollo配置异常", e);
        }
    }

    /**
     * 跳转到微信分享
     */
    public void jumpToWeChatShare(JumpCallback callback) {
        if (appContext == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Uses the fixed WeChat name instead of a scheme-map lookup.
        dispatchJump(WECHAT_SHARE_URL, WECHAT_APP_NAME, getHostAppName(), callback);
    }

    /**
     * 直接跳转到目标 URL（不经过弹窗，用于用户点击"允许"后的真正跳转）
     */
    public final void openUrlDirectly(String url) {
        if (appContext == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first avoids ActivityNotFoundException and shows a toast
            // instead.
            if (isAppInstalled(intent)) {
                appContext.startActivity(intent);
            } else {
                showToast(NOT_INSTALLED_MESSAGE);
            }
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "执行跳转异常, url=" + url, e);
            showToast(OPEN_FAILED_MESSAGE);
        }
    }

    /**
     * 跳转到指定 URL
     */
    public void jumpToUrl(final String url, JumpCallback callback) {
        if (appContext == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // The target name falls back to THIRD_PARTY_APP_NAME for schemes that are not in the map.
        dispatchJump(url, getTargetAppName(url), getHostAppName(), callback);
    }

    /**
     * 上报跳转拦截埋点
     * @param action 操作类型：show(弹窗展示)、agree(用户同意)、reject(用户拒绝)、pass(直接放行)
     * @param url 目标 URL
     */
    public final void trackJumpEvent(String action, String url) {
        // Errors are logged and swallowed, so tracking can never break a jump.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("action", action);
            // A null url is reported as an empty string.
            params.put("url", url == null ? "" : url);
            HMXOmega.trackEvent("freight_driver_jump_intercept_bt", params);
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "埋点上报异常, action=" + action, e);
        }
    }

    /**
     * 检查 Intent 对应的 App 是否已安装
     */
    public final boolean isAppInstalled(Intent intent) {
        try {
            // resolveActivity returns null when no activity handles the intent; any exception also
            // counts as not installed.
            return appContext.getPackageManager().resolveActivity(intent, 0) != null;
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "检查App安装状态异常", e);
            return false;
        }
    }

    /**
     * 获取宿主 App 名称（固定值）
     */
    public final String getHostAppName() {
        return "示例应用";
    }

    /**
     * 根据 URL 获取目标 App 名称
     */
    public final String getTargetAppName(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null) {
                String name;
                synchronized (schemeToAppName) {
                    name = schemeToAppName.get(scheme.toLowerCase());
                }
                if (name != null) {
                    return name;
                }
            }
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "获取App名称异常, url=" + url, e);
        }
        return THIRD_PARTY_APP_NAME;
    }

    /**
     * 分发跳转逻辑到主线程
     */
    public final void dispatchJump(final String url, final String targetAppName,
                               final String appName, final JumpCallback callback) {
        // Both fields are set only by init, so before init the callback gets false straight away.
        if (appContext == null || mainHandler == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // 已经在主线程直接弹，否则通过 mainHandler 派发
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showPermissionDialog(url, targetAppName, appName, callback);
        } else {
            // Dialogs must be shown on the UI thread, so calls from worker threads are posted to
            // the main looper.
            mainHandler.post(() -> showPermissionDialog(url, targetAppName, appName, callback));
        }
    }

    /**
     * Uses appContext when it is itself an Activity; otherwise asks ActivityUtils for the
     * foreground one, which may be null.
     */
    public final Activity getTopActivity() {
        if (appContext instanceof Activity) {
            return (Activity) appContext;
        }
        return ActivityUtils.getTopActivity();
    }

    /**
     * 显示权限确认弹窗并处理跳转
     */
    public final void showPermissionDialog(final String url, final String targetAppName,
                                       final String appName, final JumpCallback callback) {
        Activity activity = getTopActivity();
        // A missing or finishing Activity cannot host a dialog, which counts as a refusal.
        if (activity == null || activity.isFinishing()) {
            // Activity 不可用时回调 false
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // 记录弹窗展示埋点
        trackJumpEvent("show", url);

        // E.g. appName "A" and targetAppName "B" give 允许"A"打开"B".
        String message = "允许\"" + appName + "\"打开\"" + targetAppName + "\"";
        DialogUtils.showSimpleDialog(activity, "", message,
                "允许",
                "取消",
                false,
                false,
                new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling only reports false; nothing is opened.
                        trackJumpEvent("reject", url);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // With a callback, the caller is left to open the URL; without one, as
                        // when called from jump, the URL is opened here.
                        trackJumpEvent("agree", url);
                        if (callback != null) {
                            callback.onResult(true);
                        } else {
                            openUrlDirectly(url);
                        }
                    }
                });
    }

    /**
     * 判断 URL 是否需要拦截
     */
    public final boolean shouldInterceptUrl(String url) {
        // Empty or null URLs are never intercepted and are not tracked.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            if (scheme == null) {
                return false;
            }

            // http/https 及常见安全协议不拦截
            String schemeLower = scheme.toLowerCase();
            // These schemes are always let through and are not tracked as "pass".
            if ("http".equals(schemeLower)
                    || "https".equals(schemeLower)
                    || "file".equals(schemeLower)
                    || "content".equals(schemeLower)
                    || "tel".equals(schemeLower)
                    || "mailto".equals(schemeLower)
                    || "sms".equals(schemeLower)
                    || "geo".equals(schemeLower)) {
                return false;
            }

            // Only schemes present in the config are intercepted; every other scheme is tracked as
            // "pass" and allowed.
            boolean hasConfig;
            synchronized (schemeToAppName) {
                hasConfig = schemeToAppName.containsKey(schemeLower);
            }
            if (!hasConfig) {
                trackJumpEvent("pass", url);
            }
            return hasConfig;
        } catch (Exception e) {
            // A URL that cannot be parsed is allowed rather than blocked.
            LogService.getInstance().error(TAG, "解析URL异常, url=" + url, e);
            return false;
        }
    }

    /**
     * 解析 schemes 配置
     */
    public final void parseSchemes(String schemesJson) {
        // An empty string keeps the current map, unlike "[]", which clears it.
        if (TextUtils.isEmpty(schemesJson)) {
            return;
        }
        // 解析成功后统一替换，避免解析中途失败导致内部状态不一致
        Map<String, String> newMap = new HashMap<>();
        try {
            // A non-array root, a non-object item or a non-string field throws, and the catch then
            // leaves the old map untouched, so one bad entry rejects the whole config.
            JsonElement element = JsonParser.parseString(schemesJson);
            JsonArray array = element.getAsJsonArray();

            for (JsonElement item : array) {
                JsonObject obj = item.getAsJsonObject();
                String scheme = obj.has("scheme") ? obj.get("scheme").getAsString() : null;
                String appName = obj.has("appName") ? obj.get("appName").getAsString() : null;

                if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(appName)) {
                    // Entries with a missing or empty scheme or appName are skipped; for duplicate
                    // schemes, the later entry wins.
                    newMap.put(scheme.toLowerCase(), appName);
                }
            }
            synchronized (schemeToAppName) {
                // Clear and refill happen under one lock, so readers see either the old map or the
                // new one, never a mix.
                schemeToAppName.clear();
                schemeToAppName.putAll(newMap);
            }
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "解析schemes配置异常", e);
        }
    }

    /**
     * 检查 Apollo 开关是否开启
     */
    public final boolean isInterceptEnabled() {
        try {
            IToggle toggle = Apollo.n(SHOW_DIALOG_TOGGLE_KEY);
            return toggle != null && toggle.a();
        } catch (Exception e) {
            LogService.getInstance().error(TAG, "检查Apollo开关异常", e);
            return false;
        }
    }

    /**
     * 判断指定 URL 是否应该被拦截
     *
     * @param url 目标 URL
     * @return true=需要拦截，false=不拦截
     */
    public boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Refreshing here makes each decision follow the current config, at the cost of re-parsing
        // the JSON on every call.
        refreshApolloConfig();
        if (!isInterceptEnabled()) {
            return false;
        }
        return shouldInterceptUrl(url);
    }

    /**
     * 弹窗确认后跳转到指定 URL。
     *
     * @param url 目标 URL
     */
    public void jump(String url) {
        // With a null callback, confirming opens the URL through openUrlDirectly, and cancelling
        // does nothing.
        jumpToUrl(url, null);
    }

    /**
     * 显示 Toast
     */
    public final void showToast(String message) {
        // Before init, messages are silently dropped.
        if (appContext == null || mainHandler == null) {
            return;
        }
        // 已是主线程直接弹出，避免无谓 post
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            // Toast must be created on a Looper thread, so calls from other threads are posted to
            // the main handler.
            mainHandler.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 跳转结果回调接口
     */
    public interface JumpCallback {
        /**
         * @param success 用户同意跳转为 true；用户取消或无法弹窗为 false。
         */
        void onResult(boolean success);
    }
}
