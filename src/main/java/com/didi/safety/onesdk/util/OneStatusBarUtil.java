package com.didi.safety.onesdk.util;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

/** Status bar of the SDK's pages: portrait pages draw under a light bar, landscape pages hide it. */
public final class OneStatusBarUtil {

    private OneStatusBarUtil() {
    }

    /** Orientation 1 (landscape) hides the status bar; 0 shows a transparent bar with dark icons. */
    public static void applyStatusBar(Window window, int orientation) {
        if (window == null) {
            return;
        }
        if (orientation == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarColor(window, orientation);
        }
    }

    /** A transparent bar over the page (dark icons in portrait, light in landscape). */
    public static void setStatusBarColor(Window window, int orientation) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        WindowCompat.getInsetsController(window, decor).setAppearanceLightStatusBars(orientation != 1);
    }

    public static void setFitsSystemWindows(Window window, boolean fits) {
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, fits);
        }
    }
}
