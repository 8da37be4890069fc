// Stand-in for the capture SDK's recorder utilities: the comma-separated lists of its remote
// settings.
package com.didi.safety.onesdk.recorder2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class CameraUtils {

    private CameraUtils() {
    }

    /** "a, b,,c" -> [a, b, c]; empty for null or blank text. */
    public static List<String> a(String csv) {
        List<String> items = new ArrayList<>();
        if (TextUtils.isEmpty(csv)) {
            return items;
        }
        for (String item : csv.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                items.add(trimmed);
            }
        }
        return items;
    }
}
