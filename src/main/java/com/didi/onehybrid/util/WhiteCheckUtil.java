/*
 * Detects a blank page by drawing the web view into a bitmap one eighth its size. It then scans
 * for any pixel that is neither fully transparent nor pure white. Each check logs the scene, url
 * and verdict and stores the verdict in lastWhite, which toString reports.
 */
package com.didi.onehybrid.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.util.log.FusionLog;

/** Tells a white (blank) page: draws the web view small and looks for any non-white pixel. */
public class WhiteCheckUtil {
    public enum CheckScene {
        DOM_CONTENT_LOADED
    }

    private Boolean lastWhite;

    public boolean check(IWebView webView, CheckScene scene, String url, FusionRuntimeInfo runtimeInfo) {
        View view = webView.getView();
        // Max(1, ...) keeps the bitmap at least 1x1 for a view that is not yet laid out. A
        // 1080x1920 view gives a 135x240 bitmap.
        int width = Math.max(1, view.getWidth() / 8);
        int height = Math.max(1, view.getHeight() / 8);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shrinks the whole view onto the small bitmap. Max(1, ...) avoids division by zero for a
        // zero-sized view.
        canvas.scale(width / (float) Math.max(1, view.getWidth()), height / (float) Math.max(1, view.getHeight()));
        view.draw(canvas);
        boolean white = true;
        for (int x = 0; x < width && white; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Fully transparent pixels count as white, like pure white ones.
                if (Color.alpha(pixel) != 0 && pixel != Color.WHITE) {
                    white = false;
                    break;
                }
            }
        }
        bitmap.recycle();
        lastWhite = white;
        FusionLog.logWithTag("WhiteCheckUtil", scene + " " + url + " white=" + white);
        return white;
    }

    @Override
    public String toString() {
        return "WhiteCheckUtil(lastWhite=" + lastWhite + ")";
    }
}
