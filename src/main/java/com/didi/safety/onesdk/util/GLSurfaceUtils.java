package com.didi.safety.onesdk.util;

import android.view.View;

import com.didi.safety.onesdk.config.PhotoFrameConfig;

/**
 * Places the card frame over the camera preview and reports where it lies, so that detection
 * looks only inside the frame.
 */
public final class GLSurfaceUtils {

    /** Told the frame's margins inside the preview; auto is true when laid out from the card. */
    public interface PhotoFrameConfigCallback {
        void applyFrameConfig(PhotoFrameConfig config, boolean auto);
    }

    private GLSurfaceUtils() {
    }

    /**
     * Once the views are measured, moves the frame by the card's offsets (-1..1 of the free space
     * on each side; 0 keeps it centred) and reports its margins inside the preview.
     *
     * @param frameStyle 0 no frame; else the frame is laid out
     */
    public static void layoutSurface(final View previewView, final View frameView, final float offsetX,
                                     final float offsetY, final int surfaceWidth, final int surfaceHeight,
                                     final int frameStyle, final PhotoFrameConfigCallback callback) {
        if (previewView == null || frameView == null || frameStyle == 0) {
            return;
        }
        previewView.post(new Runnable() {
            @Override
            public void run() {
                int pw = surfaceWidth > 0 ? surfaceWidth : previewView.getWidth();
                int ph = surfaceHeight > 0 ? surfaceHeight : previewView.getHeight();
                int fw = frameView.getWidth();
                int fh = frameView.getHeight();
                float freeX = Math.max(0, pw - fw) / 2f;
                float freeY = Math.max(0, ph - fh) / 2f;
                frameView.setTranslationX(offsetX * freeX);
                frameView.setTranslationY(offsetY * freeY);

                PhotoFrameConfig config = new PhotoFrameConfig();
                config.leftMargin = freeX + offsetX * freeX;
                config.rightMargin = freeX - offsetX * freeX;
                config.topMargin = freeY + offsetY * freeY;
                config.bottomMargin = freeY - offsetY * freeY;
                config.offsetY = offsetY;
                if (callback != null) {
                    callback.applyFrameConfig(config, true);
                }
            }
        });
    }
}
