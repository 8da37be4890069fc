// Stand-in for the maker's base SDK utilities (com.didi.sdk.util): written from its callers in this tree.
package com.didi.sdk.util;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts; the info, completed, error and warning kinds differ only in name here. */
public final class ToastHelper {
    private ToastHelper() {
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, duration).show();
        }
    }

    private static void show(Context context, int resId, int duration) {
        if (context != null) {
            show(context, context.getString(resId), duration);
        }
    }

    public static void showShortInfo(Context context, CharSequence text) { show(context, text, Toast.LENGTH_SHORT); }
    public static void showShortInfo(Context context, int resId) { show(context, resId, Toast.LENGTH_SHORT); }
    public static void showLongInfo(Context context, CharSequence text) { show(context, text, Toast.LENGTH_LONG); }
    public static void showLongInfo(Context context, int resId) { show(context, resId, Toast.LENGTH_LONG); }
    public static void showLongWaring(Context context, CharSequence text) { show(context, text, Toast.LENGTH_LONG); }
    public static void showShortCompleted(Context context, CharSequence text) { show(context, text, Toast.LENGTH_SHORT); }
    public static void showShortCompleted(Context context, int resId) { show(context, resId, Toast.LENGTH_SHORT); }
    public static void showShortError(Context context, CharSequence text) { show(context, text, Toast.LENGTH_SHORT); }
    public static void showShortError(Context context, int resId) { show(context, resId, Toast.LENGTH_SHORT); }
}
