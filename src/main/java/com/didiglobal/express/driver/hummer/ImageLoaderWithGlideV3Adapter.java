/*
 * Serves Hummer's image requests with Glide and reports the outcome to JavaScript as a status code
 * plus a success flag. Most overloads forward to three workers. d handles resource ids and f
 * handles URLs with GIF loop counts. n handles URLs without a loop count, and c sets a resource id
 * on the view directly. The size queries and drawable fetches load against the application
 * context, so they need no view. Exceptions thrown while a request is being built are caught,
 * logged, and reported as a failure.
 */
package com.didiglobal.express.driver.hummer;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.adapter.imageloader.DrawableCallback;
import com.didi.hummer.adapter.imageloader.IImageLoaderAdapter;
import com.didi.hummer.adapter.imageloader.ImageSizeCallback;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.service.log.LogService;

public class ImageLoaderWithGlideV3Adapter implements IImageLoaderAdapter {

    /**
     * Status codes passed to JSCallback: 0 with false on failure, 1 when Glide reports
     * DataSource.REMOTE, 2 for any other source, including caches and direct resource sets.
     */
    public static final int LOAD_FAILED = 0;
    public static final int LOAD_REMOTE = 1;
    public static final int LOAD_LOCAL = 2;

    @Override
    public void a(int resId, ImageView view) {
        c(resId, view, null);
    }

    @Override
    @SuppressLint("CheckResult")
    public void b(int resId, int loopCount, ImageView view) {
        d(resId, loopCount, view, null);
    }

    /**
     * Sets the resource synchronously, with no Glide request; a null view reports LOAD_FAILED
     * instead of throwing.
     */
    @Override
    public void c(int resId, ImageView view, JSCallback jsCallback) {
        if (view != null) {
            view.setImageResource(resId);
            if (jsCallback != null) {
                jsCallback.call(LOAD_LOCAL, true);
            }
        } else {
            if (jsCallback != null) {
                jsCallback.call(LOAD_FAILED, false);
            }
        }
    }

    @Override
    public void d(int resId, int loopCount, ImageView view, JSCallback jsCallback) {
        try {
            // Glide's GifDrawable treats -1 as loop forever, so a count of 0 means endless
            // looping; other counts, such as 3, pass through unchanged.
            loopCount = loopCount == 0 ? -1 : loopCount;
            final int imageloopCount = loopCount;
            // A null view throws here, inside the try, and ends as a LOAD_FAILED callback plus a
            // log entry.
            RequestBuilder requestBuilder = Glide.with(view.getContext()).load(resId);

            // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so CENTER, which does not
            // scale, gets the image at its intrinsic size.
            if (view.getScaleType() == ImageView.ScaleType.CENTER) {
                requestBuilder = (RequestBuilder) requestBuilder.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }

            ((RequestBuilder) requestBuilder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (jsCallback != null) {
                        jsCallback.call(LOAD_FAILED, false);
                    }
                    // Returning false lets Glide go on and apply its usual failure handling to the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (jsCallback != null) {
                        // Memory and disk cache hits count as LOAD_LOCAL; only a network fetch
                        // gives LOAD_REMOTE.
                        if (dataSource == DataSource.REMOTE) {
                            jsCallback.call(LOAD_REMOTE, true);
                        } else {
                            jsCallback.call(LOAD_LOCAL, true);
                        }
                    }

                    // Loop count applies only to animated GIF results; static drawables ignore it.
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(imageloopCount);
                    }

                    return false;
                }
            })
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(view);
        } catch (Exception e) {
            if (jsCallback != null) {
                jsCallback.call(LOAD_FAILED, false);
            }
            LogService.getInstance().errorWithThrowable(e);
        }

    }

    @Override
    public void e(String url, ImageView view) {
        // Delegates through k to n with no placeholder, failure image or callback.
        k(url, null, null, view);
    }

    @Override
    public void f(String url, Drawable placeholder, Drawable failedImage, int loopCount, ImageView view, JSCallback jsCallback) {
        loopCount = loopCount == 0 ? -1 : loopCount;
        final int imageloopCount = loopCount;
        try {
            RequestBuilder requestBuilder = Glide.with(view.getContext()).load(url);
            // Placeholder and failure images are set only inside this CENTER branch; for other
            // scale types neither is applied.
            if (view.getScaleType() == ImageView.ScaleType.CENTER) {
                requestBuilder = (RequestBuilder) requestBuilder.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                if (placeholder != null) {
                    requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholder);
                }
                if (failedImage != null) {
                    requestBuilder = (RequestBuilder) requestBuilder.error(failedImage);
                }
            }

            ((RequestBuilder) requestBuilder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (jsCallback != null) {
                        jsCallback.call(LOAD_FAILED, false);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (jsCallback != null) {
                        if (dataSource == DataSource.REMOTE) {
                            jsCallback.call(LOAD_REMOTE, true);
                        } else {
                            jsCallback.call(LOAD_LOCAL, true);
                        }
                    }

                    // Same GIF loop handling as the resource-id path, with the count normalized
                    // before the try block.
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(imageloopCount);
                    }

                    return false;
                }
            })
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(view);
        } catch (Exception e) {
            if (jsCallback != null) {
                jsCallback.call(LOAD_FAILED, false);
            }
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Measures a resource through the application context. Only an exception thrown while starting
     * the request reports (0, 0). A failure after the load starts reaches no callback, because
     * CustomTarget's failure hook is left at its default.
     */
    @Override
    public void g(int resId, ImageSizeCallback imageSizeCallback) {
        try {
            Glide.with(HummerSDK.appContext)
                    .asDrawable()
                    .load(resId)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                            if (imageSizeCallback != null) {
                                imageSizeCallback.onSizeReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            if (imageSizeCallback != null) {
                imageSizeCallback.onSizeReady(0, 0);
            }
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    @Override
    public void h(String url, ImageView view, JSCallback jsCallback) {
        // Same as n without placeholder or failure images.
        n(url, null, null, view, jsCallback);
    }

    @Override
    public void i(String url, int loopCount, ImageView view) {
        // Goes through m to f, so the loop count is honored but no callback is made.
        m(url, null, null, loopCount, view);
    }

    /**
     * URL counterpart of g, with the same (0, 0) reporting limited to exceptions thrown while
     * starting the request.
     */
    @Override
    public void j(String url, ImageSizeCallback imageSizeCallback) {
        try {
            Glide.with(HummerSDK.appContext)
                    .asDrawable()
                    .load(url)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                            if (imageSizeCallback != null) {
                                imageSizeCallback.onSizeReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            if (imageSizeCallback != null) {
                imageSizeCallback.onSizeReady(0, 0);
            }
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void k(String url, Drawable placeholder, Drawable failedImage, ImageView view) {
        n(url, placeholder, failedImage, view, null);
    }

    @Override
    public void l(String url, int loopCount, ImageView view, JSCallback jsCallback) {
        // Adds a loop count and callback to f with no placeholder or failure image.
        f(url, null, null, loopCount, view, jsCallback);
    }

    @Override
    @SuppressLint("CheckResult")
    public void m(String url, Drawable placeholder, Drawable failedImage, int loopCount, ImageView view) {
        f(url, placeholder, failedImage, loopCount, view, null);
    }

    /**
     * Unlike f, no GIF loop count is set and no disk cache strategy is chosen, so Glide's defaults
     * apply.
     */
    @Override
    public void n(String url, Drawable placeholder, Drawable failedImage, ImageView view, JSCallback jsCallback) {
        try {
            RequestBuilder requestBuilder = Glide.with(view.getContext()).load(url);
            // The listener is attached before the CENTER options; the order does not matter
            // because options accumulate on the same builder until into() runs.
            requestBuilder = requestBuilder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (jsCallback != null) {
                        jsCallback.call(LOAD_FAILED, false);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (jsCallback != null) {
                        if (dataSource == DataSource.REMOTE) {
                            jsCallback.call(LOAD_REMOTE, true);
                        } else {
                            jsCallback.call(LOAD_LOCAL, true);
                        }
                    }

                    return false;
                }
            });

            if (view.getScaleType() == ImageView.ScaleType.CENTER) {
                requestBuilder = (RequestBuilder) requestBuilder.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                if (placeholder != null) {
                    requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholder);
                }
                if (failedImage != null) {
                    requestBuilder = (RequestBuilder) requestBuilder.error(failedImage);
                }
            }

            // Starts the asynchronous load; the listener callbacks arrive later and the method
            // returns at once.
            requestBuilder.into(view);
        } catch (Exception e) {
            if (jsCallback != null) {
                jsCallback.call(LOAD_FAILED, false);
            }
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    @Override
    public void o(String url, DrawableCallback drawableCallback) {
        try {
            Glide.with(HummerSDK.appContext)
                    .asDrawable()
                    .load(url)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
                            if (drawableCallback != null) {
                                drawableCallback.a(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            if (drawableCallback != null) {
                drawableCallback.a(null);
            }
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void p(int resId, DrawableCallback drawableCallback) {
        Drawable drawable = null;
        try {
            drawable = HummerSDK.appContext.getResources().getDrawable(resId);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        if (drawableCallback != null) {
            drawableCallback.a(drawable);
        }
    }
}
