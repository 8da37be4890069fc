/*
 * Collects an image source, an optional placeholder and an optional error image through chained
 * setters, then loads the source into an ImageView with Glide. Calls must come in order: with()
 * supplies the context, setModel, setPlaceholder and setError fill fields and return this, and
 * into() stores the view and runs load2 at once, so settings made after into() do not affect that
 * load. load2 picks the Glide load overload by the model's runtime type, applies a DATA disk cache
 * strategy, adds the placeholder and error image when they are an Integer or a Drawable, and
 * starts the request.
 */
package com.didichuxing.saimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

class GlideV3Wrapper {
    public Context context;
    public ImageView target = null;
    public Object model = null;
    public Object placeholder = null;
    public Object error = null;

    public GlideV3Wrapper(Context context) {
        this.context = context;
    }

    public static GlideV3Wrapper with(Context context) {
        return new GlideV3Wrapper(context);
    }

    public GlideV3Wrapper setPlaceholder(Object placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GlideV3Wrapper setError(Object error) {
        this.error = error;
        return this;
    }

    public void into(ImageView imageView) {
        this.target = imageView;
        load2();
    }

    public GlideV3Wrapper setModel(Object model) {
        this.model = model;
        return this;
    }

    public final void load2() {
        RequestBuilder drawableRequestBuilder = null;
        // A drawable is shown directly without going through Glide
        if (model instanceof Drawable) {
            target.setImageDrawable((Drawable) model);
            return;
        }
        if (model instanceof String) {
            drawableRequestBuilder = Glide.with(context).load((String) model);
        } else if (model instanceof Integer) {
            drawableRequestBuilder = Glide.with(context).load((Integer) model);
        } else if (model instanceof Uri) {
            drawableRequestBuilder = Glide.with(context).load((Uri) model);
        } else if (model instanceof URL) {
            drawableRequestBuilder = Glide.with(context).load((URL) model);
        } else if (model instanceof Bitmap) {
            // Glide 3 cannot load a Bitmap directly, so it is passed as PNG bytes
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ((Bitmap) model).compress(Bitmap.CompressFormat.PNG, 100, stream);
            // The encoding runs synchronously on the calling thread on every load, and the PNG
            // bytes are then decoded again by Glide through the byte[] overload; PNG is lossless,
            // so the quality value 100 does not change the output.
            byte[] byteArray = stream.toByteArray();
            drawableRequestBuilder = Glide.with(context).load(byteArray);
        } else if (model instanceof File) {
            drawableRequestBuilder = Glide.with(context).load((File) model);
        } else if (model instanceof byte[]) {
            drawableRequestBuilder = Glide.with(context).load((byte[]) model);
        } else {
            // Any type not listed above, including a null model (which matches no instanceof
            // check), goes to Glide's Object overload.
            drawableRequestBuilder = Glide.with(context).load(model);
        }
        if (drawableRequestBuilder != null) {
            // DATA (Glide 3: SOURCE) keeps only the original fetched data on disk, not the resized result.
            drawableRequestBuilder = (RequestBuilder) drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        if (drawableRequestBuilder != null) {
            // Only an Integer resource id or a Drawable is applied; a placeholder of any other
            // type, such as a String, or null, leaves the request without one and raises no error.
            if (placeholder instanceof Integer) {
                drawableRequestBuilder = (RequestBuilder) drawableRequestBuilder.placeholder((Integer) placeholder);
            } else if (placeholder instanceof Drawable) {
                drawableRequestBuilder = (RequestBuilder) drawableRequestBuilder.placeholder((Drawable) placeholder);
            }
        }
        if (drawableRequestBuilder != null) {
            // Same rule as the placeholder: an error value that is neither an Integer nor a
            // Drawable is ignored.
            if (error instanceof Integer) {
                drawableRequestBuilder = (RequestBuilder) drawableRequestBuilder.error((Integer) error);
            } else if (error instanceof Drawable) {
                drawableRequestBuilder = (RequestBuilder) drawableRequestBuilder.error((Drawable) error);
            }
        }
        if (drawableRequestBuilder != null) {
            // target comes from into(ImageView); load2 is public, but calling it before into()
            // leaves target at its initial null.
            drawableRequestBuilder.into(target);
        }
    }

}
