/*
 * Reports page exceptions to PTracker. JS exceptions are sent with their own message, type and
 * stack. Other exceptions are sent with the Java message, class name and stack trace unless a
 * remote toggle disables them. Each report carries a config built from the SDK and app identity
 * plus the page URL and, when known, module name and version from the inherited bundleInfoMap.
 */
package com.didiglobal.express.driver.hummer;

import android.text.TextUtils;
import android.util.Log;

import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didi.hummer.adapter.tracker.BundleInfo;
import com.didi.hummer.core.exception.JSException;
import com.didi.hummer.trace.DefaultTrackerAdapter;
import com.didiglobal.express.driver.utils.ApolloToggleManager;

public class HummerTrackerAdapter extends DefaultTrackerAdapter {

    /**
     * @param appId      app标识id
     * @param appVersion app版本号
     */
    public HummerTrackerAdapter(String appId, String appVersion) {
        super(appId, appVersion);
    }

    @Override
    public void i(String url, Exception e) {
        // Nothing is reported without a page URL or without an exception.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (e == null) {
            return;
        }
        PTracker tracker = new PTracker(createPageConfig(url));
        if (e instanceof JSException) {
            JSException jsException = (JSException) e;
            tracker.l(jsException.getErrMsg(), jsException.getErrType(), jsException.getErrStack(), null);
        } else {
            // Checked only for non-JS exceptions, so JS errors are reported regardless of this
            // toggle.
            if (ApolloToggleManager.INSTANCE.isDisableTrackNativeException()) {
                return;
            }
            //上报Java的异常
            tracker.l(e.getMessage(), e.getClass().getName(), Log.getStackTraceString(e), null);
        }
    }


    /**
     * Copies the four identity fields inherited from DefaultTrackerAdapter into a fresh config on
     * each call.
     */
    public final TrackConfig createBaseConfig() {
        TrackConfig config = new TrackConfig();
        config.sdkType = sdkType;
        config.sdkVersion = sdkVersion;

        config.appId = appId;
        config.appVersion = appVersion;

        return config;
    }

    public final TrackConfig createPageConfig(String pageUrl) {
        TrackConfig config = createBaseConfig();

        if (!TextUtils.isEmpty(pageUrl)) {
            config.pageUrl = pageUrl;
            // A URL with no entry in bundleInfoMap leaves moduleName and moduleVersion unset.
            BundleInfo bundleInfo = bundleInfoMap.get(pageUrl);
            if (bundleInfo != null) {
                config.moduleName = bundleInfo.moduleName;
                config.moduleVersion = bundleInfo.moduleVersion;
            }
        }
        return config;
    }
}
