package com.didichuxing.saimageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image into a view through Glide: DiSafetyImageLoader.with(context).load(model).into(view).
 */
public final class DiSafetyImageLoader {

    private final Context context;
    private Object model;

    private DiSafetyImageLoader(Context context) {
        this.context = context;
    }

    public static DiSafetyImageLoader with(Context context) {
        return new DiSafetyImageLoader(context);
    }

    /** A URL, resource id, Uri, File, Bitmap, Drawable or bytes. */
    public DiSafetyImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    public void into(ImageView imageView) {
        GlideV4Wrapper.with(context).setModel(model).into(imageView);
    }
}
