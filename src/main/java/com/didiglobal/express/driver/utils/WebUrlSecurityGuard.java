/*
 * Decides whether a web URL may be opened by checking its host against three sources: hosts from
 * Env values, the fixed TRUSTED_HOSTS set and an optional comma-separated list from a remote
 * toggle. isWhitelistedUrl parses the URL and goes through isUriAllowed and isHostAllowed, which
 * try those sources in that order. A host matches an entry when it equals it or is a subdomain of
 * it. shouldBlockUrl adds the enforcement toggle: a non-listed URL is blocked and reported only
 * while enforcement is on. Parse failures count as not listed, and config failures as having no
 * extra hosts.
 */
package com.didiglobal.express.driver.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.hummerx.comp.HMXOmega;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class WebUrlSecurityGuard {

    public static final String TAG = "WebUrlSecurityGuard";
    public static final String TRACE_TAG = "UrlOpenTrace";
    public static final String ENFORCE_TOGGLE_KEY = "freight_web_url_guard_enforce";
    public static final String EXTRA_HOSTS_TOGGLE_KEY = "freight_web_url_allow_extra_hosts";
    public static final String APPENDED_HOSTS_KEY = "appended_hosts";

    /**
     * Entries are lowercase to match the lowercased candidate; suffix matches require a leading
     * dot, so xtrusted-one.example does not match trusted-one.example.
     */
    public static final Set<String> TRUSTED_HOSTS = new HashSet<>(Arrays.asList(
            "trusted-one.example",
            "trusted-two.example",
            "trusted-three.example",
            "trusted-four.example",
            "trusted-five.example",
            "trusted-six.example",
            "trusted-seven.example",
            "trusted-eight.example"
    ));

    public static boolean needsInterception(String url) {
        // True for empty, unparsable or non-listed URLs; unlike shouldBlockUrl it ignores the
        // toggle and reports nothing.
        return !isWhitelistedUrl(url);
    }

    public static boolean shouldBlockUrl(String url, String trace) {
        if (isWhitelistedUrl(url)) {
            return false;
        }
        // Reporting happens only when enforcing, so with enforcement off a non-listed URL passes
        // silently.
        boolean enforce = isEnforced();
        if (enforce) {
            reportInterception(url, trace);
        }
        return enforce;
    }

    public static boolean isWhitelistedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // A string without a scheme, such as "example.com/x", parses with a null host and is
            // rejected.
            return isUriAllowed(Uri.parse(url));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEnforced() {
        IToggle toggle = Apollo.n(ENFORCE_TOGGLE_KEY);
        // Enforcement is on when Apollo.n returns null; otherwise it follows the toggle's a().
        return toggle == null || toggle.a();
    }

    public static String getExtraHosts() {
        try {
            IToggle toggle = Apollo.n(EXTRA_HOSTS_TOGGLE_KEY);
            if (toggle != null && toggle.a()) {
                // The list is read only when the toggle exists and its a() returns true, with ""
                // passed to g alongside the key.
                return toggle.c().g(APPENDED_HOSTS_KEY, "");
            }
        } catch (Throwable ignored) {
            // 读取配置失败时，降级为无额外白名单
        }
        return "";
    }

    public static boolean isUriAllowed(Uri uri) {
        if (uri == null) {
            return false;
        }
        return isHostAllowed(uri.getHost());
    }

    public static boolean isHostAllowed(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        String current = host.toLowerCase(Locale.ROOT);

        if (isInBuiltinHost(current)) {
            return true;
        }

        for (String trusted : TRUSTED_HOSTS) {
            if (current.equals(trusted) || current.endsWith("." + trusted)) {
                return true;
            }
        }

        // Extra hosts are checked last, so the remote config is read only when neither the Env
        // hosts nor the fixed set match.
        return isInExtraHosts(current);
    }

    public static boolean isInBuiltinHost(String currentHost) {
        // Each Env value is parsed by matchesHost; empty or unparsable values simply fail to
        // match.
        return matchesHost(Env.getH5Host(), currentHost)
                || matchesHost(Env.getNodeHost(), currentHost)
                || matchesHost(Env.getActHost(), currentHost)
                || matchesHost(Env.getNewActHost(), currentHost)
                || matchesHost(Env.getAccountDeleteUrl(), currentHost);
    }

    public static boolean isInExtraHosts(String currentHost) {
        String rawHosts = getExtraHosts();
        if (TextUtils.isEmpty(rawHosts)) {
            return false;
        }
        // Entries are trimmed and lowercased, so " A.com , b.com" matches a.com and x.b.com; empty
        // entries from doubled commas are skipped.
        String[] hosts = rawHosts.split(",");
        for (String host : hosts) {
            String trimmed = host.trim().toLowerCase(Locale.ROOT);
            if (!TextUtils.isEmpty(trimmed)
                    && (currentHost.equals(trimmed) || currentHost.endsWith("." + trimmed))) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesHost(String url, String targetHost) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetHost)) {
            return false;
        }
        try {
            // Only the host of the configured URL is used; scheme and path are ignored.
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            String lowerHost = host.toLowerCase(Locale.ROOT);
            return targetHost.equals(lowerHost) || targetHost.endsWith("." + lowerHost);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void reportInterception(String url, String trace) {
        // A null url is recorded as an empty string in both the log line and the event params.
        String safeUrl = url == null ? "" : url;
        try {
            LogService.getInstance().warnWithTag(TRACE_TAG, " stage=" + trace + " url=" + safeUrl);
            Map<String, Object> params = new HashMap<>();
            params.put("action", trace);
            params.put("url", url == null ? "" : url);
            HMXOmega.trackEvent("freight_driver_jump_intercept_bt", params);
        } catch (Throwable t) {
            // Failures while logging or tracking are swallowed here, so they do not change the
            // decision that shouldBlockUrl returns.
            LogService.getInstance().errorWithTagAndThrowable(TAG, "reportSecurityEvent failed", t);
        }
    }

}
