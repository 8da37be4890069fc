package app.async.executor;

import app.sdk.base.kit.image.BitmapSaveTask;
import app.sdk.base.kit.image.ImageLoader;
import app.sdk.base.kit.image.ImageRequest;
import app.sdk.cashier.ui.ImageLoadResultHandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * compute() runs on the cached pool and its value or exception goes to onPostExecute. A non-null
 * request must be an ImageRequest, because onPostExecute casts it.
 */
public abstract class BackgroundTask extends AsyncTask<Void, Void, Object> {

    public AsyncRequest request;

    public BackgroundTask(AsyncRequest request) {
        this.request = request;
    }

    /**
     * The argument must be an ImageRequest. It is downcast inside compute().
     */
    public static <T> void loadImage(TypedRequest<T> async) {
        new BackgroundTask(async) {
            @Override
            public Object compute() throws Exception {
                ImageRequest imageRequest = (ImageRequest) async;
                HttpURLConnection conn = (HttpURLConnection) new URL(
                        imageRequest.url).openConnection();
                conn.setDoInput(true);
                // Only the connect phase is bounded at 5000 ms. Reads use the connection's default
                // timeout.
                conn.setConnectTimeout(5000);
                conn.connect();
                // Undecodable data yields a null bitmap, which onPostExecute treats as a failure.
                return BitmapFactory.decodeStream(conn.getInputStream());
            }
        }.executeOnExecutor(
                TaskExecutorHolder.instance.cachedPool, new Void[0]);
    }

    public static void runAsync(final Runnable runnable) {
        // A null request makes onPostExecute skip all image handling.
        new BackgroundTask((AsyncRequest) null) {
            @Override
            public Object compute() throws Exception {
                runnable.run();
                return null;
            }
        }.executeOnExecutor(
                TaskExecutorHolder.instance.cachedPool, new Void[0]);
    }

    @Nullable
    public abstract Object compute() throws Exception;

    // Returns the computed result, or the thrown exception for onPostExecute to handle
    @Override
    public Object doInBackground(Void[] params)
    {
        // Exceptions are returned rather than thrown so they reach onPostExecute as values.
        try {

            return this.compute();

        } catch (Exception e) {

            return e;

        }

    }



    @Override
    public void onPostExecute( Object result)
    {
        if (request == null) {
            return;
        }
        if (result instanceof Exception) {
            ImageRequest failedRequest = (ImageRequest) request;
            ImageLoader.handleLoadFailure(failedRequest.loader, failedRequest.imageViewRef, failedRequest.placeholder, failedRequest
                    .url, failedRequest.width, failedRequest.height, failedRequest.callback
            );
        } else {
            ImageRequest async = (ImageRequest) request;
            Bitmap bitmap = (Bitmap) result;

            if (bitmap == null) {
                if (async.callback != null) {
                    ImageLoader.handleLoadFailure(
                            async.loader, async.imageViewRef, async.placeholder, async.url, async.width,
                            async.height, async.callback
                    );
                }
                return;
            }
            // Only the first bitmap for a URL is cached. Later loads never replace it.
            if (async.loader.memoryCache.get(async.url) == null) {
                async.loader.memoryCache.put(async.url, bitmap);
            }
            if (!TextUtils.isEmpty(async.url)) {
                // Saving runs on the cached pool, off the main thread.
                runAsync(new BitmapSaveTask(
                        bitmap, async.context, async.url));
            }
            ImageView imageView = async.imageViewRef.get();
            // The weak reference was cleared because the view is gone, so this is reported as a
            // failure.
            if (imageView == null) {
                if (async.callback != null) {
                    ImageLoader.handleLoadFailure(
                            async.loader, async.imageViewRef, async.placeholder, async.url, async.width,
                            async.height, async.callback
                    );
                }
                return;
            }
            Object objTag = imageView.getTag();
            // The view may since have been reused for another URL. The bitmap is set only while
            // its tag still equals this URL, otherwise it is a failure.
            if (objTag instanceof String && objTag.equals(async.url)) {
                imageView.setImageBitmap(bitmap);
                if (async.callback != null) {
                    ImageLoadResultHandler resultHandler = (ImageLoadResultHandler) async.callback;
                }
            } else if (async.callback != null) {
                ImageLoader.handleLoadFailure(async.loader, async.imageViewRef, async.placeholder,
                        async.url, async.width, async.height, async.callback
                );
            }
        }
    }

    public interface TypedRequest<T> extends AsyncRequest<T> {
    }
}
