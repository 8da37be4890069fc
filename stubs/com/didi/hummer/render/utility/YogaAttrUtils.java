// Stand-in for the Hummer SDK (com.didi.hummer): parses style values from scripts.
package com.didi.hummer.render.utility;

import android.graphics.Color;

public class YogaAttrUtils {
    /** A colour as "#RGB", "#RRGGBB", "#AARRGGBB" or a colour name; null is transparent. */
    public static int parseColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        if (c.length() == 4 && c.startsWith("#")) {
            c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
        }
        return Color.parseColor(c);
    }

    public static int h(String color) {
        return parseColor(color);
    }
}
