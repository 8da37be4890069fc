package com.didi.safety.onesdk.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/** Colours of the SDK's pages, from the hex strings the server sends ("#RRGGBB" or "#AARRGGBB"). */
public final class ViewColorUtils {

    private ViewColorUtils() {
    }

    /** The colour of the string, or null when it is empty or not a colour. */
    public static Integer parseColor(String hexColor) {
        if (TextUtils.isEmpty(hexColor)) {
            return null;
        }
        try {
            return Color.parseColor(hexColor.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int parseColor(String hexColor, int defaultColor) {
        Integer color = parseColor(hexColor);
        return color != null ? color : defaultColor;
    }

    public static int getThemeColorOrDefault(String themeColor, int defaultColor) {
        return parseColor(themeColor, defaultColor);
    }

    /** Left-to-right gradient of a main button; a colour that does not parse falls back to the other. */
    public static Drawable getGradientBackground(String startColor, String endColor) {
        Integer start = parseColor(startColor);
        Integer end = parseColor(endColor);
        int defaultColor = 0xFFFF7E33;
        int s = start != null ? start : (end != null ? end : defaultColor);
        int e = end != null ? end : s;
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{s, e});
        drawable.setCornerRadius(100f);
        return drawable;
    }

    /** Outlined button in the theme colour. */
    public static Drawable getAlbumButtonBackground(String themeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(2, parseColor(themeColor, 0xFFFF7E33));
        drawable.setCornerRadius(100f);
        return drawable;
    }

    public static ColorStateList getAlbumButtonTextColor(String themeColor) {
        return ColorStateList.valueOf(parseColor(themeColor, 0xFFFF7E33));
    }

    /** Round background of the voice switch when on: the theme colour. */
    public static Drawable getVoiceOnBackground(String themeColor) {
        return circle(parseColor(themeColor, 0xFFFF7E33));
    }

    public static Drawable getVoiceOffBackground(int color) {
        return circle(color);
    }

    private static Drawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
