/* Stand-in for the cashier SDK: writes a loaded bitmap to the cache folder, named by the URL's hash. */
package app.sdk.base.kit.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaveTask implements Runnable {
    private final Bitmap bitmap;
    private final Context context;
    private final String url;

    public BitmapSaveTask(Bitmap bitmap, Context context, String url) {
        this.bitmap = bitmap;
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        if (context == null || url == null) {
            return;
        }
        final File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ignored) {
        }
    }
}
