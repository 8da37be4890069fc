/*
 * Base class the host app extends to answer the hybrid engine's business questions. Four methods
 * must be implemented; every other hook has a default that subclasses override as needed: false
 * for the boolean switches, null for the lookups, and an empty body for the two callbacks.
 */
package com.didi.onehybrid;

import android.app.Activity;
import android.content.Context;

import com.didi.onehybrid.business.core.WebDelegate;
import com.didi.onehybrid.model.ThirdPageReminderData;
import com.didi.onehybrid.resource.FusionCacheConfig;

import java.util.List;
import java.util.Map;

/**
 * What the app tells the hybrid engine about its business. A null answer leaves the engine's
 * default in place (see FusionInitConfig.toSettingEngine).
 */
public abstract class BusinessAgent {
    /**
     * Context given at construction; the hooks that take a Context parameter receive their own
     * argument instead of this one.
     */
    protected final Context mContext;

    public BusinessAgent(Context context) {
        this.mContext = context;
    }

    /**
     * Abstract, so every subclass decides per url; the Context here is the caller's, not mContext.
     */
    public abstract boolean isUrlAllowed(Context context, String currentUrl);

    public abstract List<String> getWhiteList();

    public abstract String getPhone();

    public abstract String getToken();

    public void beforeInvokeJSMethod(String moduleName, String functionName, Object args, Object extra) {
    }

    public boolean isOfflineEnabled() {
        return false;
    }

    public String rewriteUrl(String url) {
        return null;
    }

    public String getBusinessUA() {
        return null;
    }

    public Map<String, String> getCommonHeaders() {
        return null;
    }

    public WebDelegate.ThirdHostInterceptListener getThirdHostInterceptListener() {
        return null;
    }

    public ThirdPageReminderData getThirdPageReminderData(Context context) {
        return null;
    }

    public List<String> getTrustedHosts() {
        return null;
    }

    public String getLegacyString() {
        return null;
    }

    public boolean shouldOverrideUrl(Context context, String url) {
        return false;
    }

    public void onSetup(Context context) {
    }

    public boolean isCustomLoadingEnabled() {
        return false;
    }

    public FusionCacheConfig getCacheConfig() {
        return null;
    }

    public boolean shouldInterceptUrl(Activity activity, String url) {
        return false;
    }
}
