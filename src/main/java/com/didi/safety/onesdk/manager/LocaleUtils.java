package com.didi.safety.onesdk.manager;

import java.util.Locale;

/**
 * Locale from a tag such as "zh-CN", "zh_CN" or "en".
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static Locale toLocale(String tag) {
        if (tag == null || tag.isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = tag.split("[-_]");
        return parts.length >= 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
