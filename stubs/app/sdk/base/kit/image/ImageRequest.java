/* Stand-in for the cashier SDK: one image to load into a view. */
package app.sdk.base.kit.image;

import android.content.Context;
import android.widget.ImageView;

import app.async.executor.BackgroundTask;

import java.lang.ref.WeakReference;

public class ImageRequest implements BackgroundTask.TypedRequest<Object> {
    public String url;
    public Context context;
    public ImageLoader loader;
    public WeakReference<ImageView> imageViewRef;
    public int placeholder;
    public int width;
    public int height;
    public Object callback;
}
