/*
 * Collects an image source, an optional placeholder and an optional error image, then loads the
 * source into an ImageView with Glide when into() is called. with() supplies the context, the
 * setters fill fields and return this for chaining, and into() stores the view and runs load3
 * immediately, so every setter must come first. Unlike GlideV3Wrapper.load2, load3 sends Drawable
 * and Bitmap models through Glide's own overloads rather than setting the drawable directly or
 * re-encoding to PNG, so those models also get the cache, placeholder and error settings.
 */
package com.didichuxing.saimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.net.URL;

class GlideV4Wrapper {
    public Context context;
    public ImageView target = null;
    public Object model = null;
    public Object placeholder = null;
    public Object error = null;

    public GlideV4Wrapper(Context context) {
        this.context = context;
    }

    public static GlideV4Wrapper with(Context context) {
        return new GlideV4Wrapper(context);
    }

    public GlideV4Wrapper setPlaceholder(Object placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GlideV4Wrapper setError(Object error) {
        this.error = error;
        return this;
    }

    public void into(ImageView imageView) {
        this.target = imageView;
        load3();
    }

    public GlideV4Wrapper setModel(Object model) {
        this.model = model;
        return this;
    }

    public final void load3() {
        RequestBuilder requestBuilder = null;
        if (model instanceof String) {
            requestBuilder = Glide.with(context).load((String) model);
        } else if (model instanceof Integer) {
            requestBuilder = Glide.with(context).load((Integer) model);
        } else if (model instanceof Drawable) {
            requestBuilder = Glide.with(context).load((Drawable) model);
        } else if (model instanceof Bitmap) {
            requestBuilder = Glide.with(context).load((Bitmap) model);
        } else if (model instanceof Uri) {
            requestBuilder = Glide.with(context).load((Uri) model);
        } else if (model instanceof URL) {
            requestBuilder = Glide.with(context).load((URL) model);
        } else if (model instanceof File) {
            requestBuilder = Glide.with(context).load((File) model);
        } else if (model instanceof byte[]) {
            requestBuilder = Glide.with(context).load((byte[]) model);
        } else {
            // Any other type, including a null model, goes to Glide's Object overload.
            requestBuilder = Glide.with(context).load(model);
        }
        if (requestBuilder != null) {
            // DATA keeps only the fetched source data in Glide's disk cache, not the transformed
            // result.
            requestBuilder = (RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        if (requestBuilder != null) {
            // Only Integer resource ids and Drawables take effect for placeholder and error;
            // values of other types are ignored.
            if (placeholder instanceof Integer) {
                requestBuilder = (RequestBuilder) requestBuilder.placeholder((Integer) placeholder);
            } else if (placeholder instanceof Drawable) {
                requestBuilder = (RequestBuilder) requestBuilder.placeholder((Drawable) placeholder);
            }
        }
        if (requestBuilder != null) {
            if (error instanceof Integer) {
                requestBuilder = (RequestBuilder) requestBuilder.error((Integer) error);
            } else if (error instanceof Drawable) {
                requestBuilder = (RequestBuilder) requestBuilder.error((Drawable) error);
            }
        }
        if (requestBuilder != null) {
            // target is null until into(ImageView) sets it, so load3 relies on into() having run
            // first.
            requestBuilder.into(target);
        }
    }

}
