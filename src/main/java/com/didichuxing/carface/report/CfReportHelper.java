/*
 * Wraps one LogReporter2 that posts records to one of two gateway paths, normal or digital, chosen
 * by a flag kept in a preferences store. The digital flag and the collect flag count only in apps
 * whose package name matches a fixed set. setDigitalEnabled saves a change and repoints the
 * existing reporter instead of creating a new one. report stamps the package name on each record,
 * and in normal mode it drops touch events.
 */
package com.didichuxing.carface.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CfReportHelper {

    public Context context;
    public LogReporter2 reporter;
    /**
     * Tracks which URL the reporter currently uses; report reads it to decide whether touch events
     * are sent.
     */
    public boolean digitalMode;
    public SPHelper prefs;
    /**
     * Cached result of getPackageName, filled on the first isTargetApp call. It stays empty, and
     * is looked up again, when the lookup fails.
     */
    public String packageName;

    public static final String SDK_DATA_PATH = "dd_carface_report_sdk_data";
    public static final String DIGITAL_DATA_PATH = "dd_carface_report_sdk_data_digital";

    public static final String KEY_DIGITAL_REPORT = "cf_report_digital";
    public static final String KEY_COLLECT_WSG = "cf_collect_wsg";

    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static String cachedId = null;
    public static long startNanoTime = 0L;

    public CfReportHelper(Context context) {
        // Fails fast, because the preferences store and the package lookups below need a context.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context;
        this.prefs = new SPHelper(context, "car_face_prefs");

        // createReporter picks the mode from the stored flag; initUrls then receives both URLs
        // whatever the mode.
        this.reporter = createReporter();
        this.reporter.initUrls(buildUrl(SDK_DATA_PATH), buildUrl(DIGITAL_DATA_PATH));

    }

    /**
     * For example, SDK_DATA_PATH becomes the base URL plus the path plus the fixed apiVersion and
     * appKey query.
     */
    public static String buildUrl(String path) {
        return HttpUtils.getVersionedUrl(path);
    }

    public final LogReporter2 createReporter() {
        if (isDigitalEnabled()) {
            this.digitalMode = true;
            final String url = buildUrl(DIGITAL_DATA_PATH);
            final LogReporter2 reporter = new LogReporter2(url);
            reporter.setReportMode(url, true);
            return reporter;
        } else {
            this.digitalMode = false;
            final String url = buildUrl(SDK_DATA_PATH);
            final LogReporter2 reporter = new LogReporter2(url);
            reporter.setReportMode(url, false);
            return reporter;
        }
    }

    public void setCollectEnabled(boolean enabled) {
        // Defaults to true, so an unset key counts as enabled and a first call with true writes
        // nothing.
        final boolean oldEnable = (Boolean) prefs.get(KEY_COLLECT_WSG, Boolean.TRUE);
        if (enabled != oldEnable) {
            prefs.put(KEY_COLLECT_WSG, enabled).apply();
        }
    }

    public boolean isCollectEnabled() {
        // Requires both the stored flag and a matching host package.
        return (Boolean) prefs.get(KEY_COLLECT_WSG, Boolean.TRUE) && isTargetApp(context);
    }

    public final String getPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = WsgSecInfo.getPackageName(context);
            // Checks the name through PackageManager; any failure, such as a package that is not
            // found, yields null.
            PackageInfo p = pm.getPackageInfo(pkgName, 0);
            return p.packageName;
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean isTargetApp(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = getPackageName(context);
        }
        // One package must match exactly, ignoring case; the other two are matched as substrings.
        // A null name, from a failed lookup, is not a target.
        if ("com.sdu.didi.gsui".equalsIgnoreCase(packageName)) {
            return true;
        }
        if (packageName != null) {
            boolean result = packageName.contains("com.didichuxing.carface")
                    || packageName.contains("com.didichuxing.greatwall");
            return result;
        }
        return false;
    }

    public boolean isDigitalEnabled() {
        // Defaults to false, so digital reporting needs an explicit opt-in inside a matching app.
        return (Boolean) prefs.get(getDigitalKey(), Boolean.FALSE)
                && isTargetApp(context);
    }

    public void setDigitalEnabled(boolean enabled) {
        if (!isTargetApp(context)) {
            return; // 只在指定APP中启用
        }
        // 仅当设置发生变化时才更新
        final boolean oldEnable = (Boolean) prefs.get(getDigitalKey(), Boolean.FALSE);
        if (enabled == oldEnable) {
            return;
        }

        prefs.put(getDigitalKey(), enabled).apply();

        // 切换已有上报实例的地址，不重新创建
        if (reporter != null) {
            // Both the URL and the mode flag are switched, so the filtering in report matches the
            // new endpoint.
            if (enabled) {// 切换为 digital 上报
                this.digitalMode = true;
                final String url = buildUrl(DIGITAL_DATA_PATH);
                reporter.updateUrl(url);
                reporter.setReportMode(url, true);

            } else { // 切换为普通上报
                this.digitalMode = false;
                final String url = buildUrl(SDK_DATA_PATH);
                reporter.updateUrl(url);
                reporter.setReportMode(url, false);
            }
        }

    }

    public final String getDigitalKey() {
        return KEY_DIGITAL_REPORT;
    }

    public void report(@NonNull final LogReportParams params) {
        // The package name is read on every call rather than taken from the cached field.
        final String packageName = context != null ? WsgSecInfo.getPackageName(context) : null;
        params.appPac = packageName;
        params.pkgName = packageName;
        if (!digitalMode) { // 普通上报，不上报触摸事件
            // "100" is EVENT_ID_TOUCH in LoggerConstant; for example, a record with eventId "100"
            // is sent only in digital mode.
            if (reporter != null && !"100".equals(params.eventId)) {
                reporter.report(params);
            }

        } else { // digital 上报
            reporter.report(params);
        }
    }

    public static long markTime = 0;

    /**
     * Stores the current System.nanoTime reading in a shared static, overwriting it on each call.
     * Such readings are meaningful only as differences.
     */
    public static void markNanoTime() {
        markTime = System.nanoTime();
    }

}
