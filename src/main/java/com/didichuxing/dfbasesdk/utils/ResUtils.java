/*
 * Looks up a color resource's int value through the shared application context.
 */
package com.didichuxing.dfbasesdk.utils;

import androidx.core.content.ContextCompat;

import com.didichuxing.dfbasesdk.AppContextHolder;

public class ResUtils {
    public static int getColor(int colorResId) {
        // The app context must be set before this call; it is passed to ContextCompat as it is.
        return ContextCompat.getColor(AppContextHolder.getAppContext(), colorResId);
    }
}
