/*
 * Shows one image in a full-screen black dialog that the constructor builds once and show and hide
 * reuse. setSrc loads the image into the dialog's ImageView with Glide. A tap on that view calls
 * whichever callback setClickEvent stored last. hide only dismisses, so a later show displays the
 * same image again.
 */
package com.didi.hummerx.comp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;

/** Exposed to JS as "PhotoViewer": shows one image full screen; a tap calls back. */
@Component("PhotoViewer")
public class HMXPhotoViewer {
    private final Dialog dialog;
    private final ImageView imageView;
    /**
     * Read at tap time, so it can be set or replaced before or after show; while null, taps do
     * nothing.
     */
    private JSCallback clickCallback;

    public HMXPhotoViewer(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.call();
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(imageView);
        // getWindow may return null, so the black background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @JsMethod("setSrc")
    public void setSrc(String src) {
        Glide.with(imageView.getContext()).load(src).into(imageView);
    }

    @JsMethod("setClickEvent")
    public void setClickEvent(JSCallback callback) {
        clickCallback = callback;
    }

    @JsMethod("show")
    public void show() {
        dialog.show();
    }

    @JsMethod("hide")
    public void hide() {
        dialog.dismiss();
    }
}
