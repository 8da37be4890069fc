/* Stand-in for the cashier SDK: the loader's memory cache and its failure path (the placeholder is shown). */
package app.sdk.base.kit.image;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageLoader {

    public final LruCache<String, Bitmap> memoryCache = new LruCache<>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void handleLoadFailure(ImageLoader loader, WeakReference<ImageView> imageViewRef, int placeholder,
                                         String url, int width, int height, Object callback) {
        final ImageView view = imageViewRef == null ? null : imageViewRef.get();
        if (view != null && placeholder != 0) {
            view.setImageResource(placeholder);
        }
    }
}
