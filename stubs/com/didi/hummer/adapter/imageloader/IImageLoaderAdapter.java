// Stand-in for the Hummer SDK (com.didi.hummer): the image loader that Hummer views use.
package com.didi.hummer.adapter.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.didi.hummer.core.engine.JSCallback;

public interface IImageLoaderAdapter {
    void a(int resId, ImageView view);

    void b(int resId, int loopCount, ImageView view);

    void c(int resId, ImageView view, JSCallback jsCallback);

    void d(int resId, int loopCount, ImageView view, JSCallback jsCallback);

    void e(String url, ImageView view);

    void f(String url, Drawable placeholder, Drawable failedImage, int loopCount, ImageView view, JSCallback jsCallback);

    void g(int resId, ImageSizeCallback imageSizeCallback);

    void h(String url, ImageView view, JSCallback jsCallback);

    void i(String url, int loopCount, ImageView view);

    void j(String url, ImageSizeCallback imageSizeCallback);

    void k(String url, Drawable placeholder, Drawable failedImage, ImageView view);

    void l(String url, int loopCount, ImageView view, JSCallback jsCallback);

    void m(String url, Drawable placeholder, Drawable failedImage, int loopCount, ImageView view);

    void n(String url, Drawable placeholder, Drawable failedImage, ImageView view, JSCallback jsCallback);

    void o(String url, DrawableCallback drawableCallback);

    void p(int resId, DrawableCallback drawableCallback);
}
