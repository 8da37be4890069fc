/*
 * Decodes a QR code from an image picked by URI and reports the outcome to listeners without
 * holding on to the calling activity. decodeImage runs on the main thread, reads the screen size
 * from the still-live activity, then hands the work to a background task. That task loads the file
 * downsampled to about screen size, turns its pixels into a binarized luminance bitmap, builds the
 * decode hints and runs the reader. Success or failure is posted back to the UI thread and
 * delivered only if the activity held by the WeakReference is still alive. Decodes on one reader
 * instance run one at a time because the background task locks on that instance.
 */
package com.didiglobal.express.driver.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.UriUtils;
import com.didi.dimina.container.util.CollectionsUtil;
import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeHintType;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.MultiFormatReader;
import com.didi.dqr.NotFoundException;
import com.didi.dqr.RGBLuminanceSource;
import com.didi.dqr.Result;
import com.didi.dqr.common.HybridBinarizer;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.Decoder;
import com.didi.zxing.barcodescanner.DefaultDecoderFactory;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.sched.ScheduleHelper;
import com.didiglobal.express.driver.util.UIThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class QRCodeImageReader {

    public static final String LOG_TAG = "QRCodeImageReader";

    /**
     * Starts from a copy of the options' base hints in an EnumMap, so later puts override base
     * entries of the same key. TRY_HARDER is always forced to false, and CHARACTER_SET is added
     * only when one is given.
     */
    public final Map<DecodeHintType, Object> buildDecodeHints(DecodeOptions decodeOptions) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Map<DecodeHintType, ?> baseHints = decodeOptions.baseHints;
        if (baseHints != null) {
            hints.putAll(baseHints);
        }

        // 限定识别的格式
        if (CollectionsUtil.isEmpty(decodeOptions.decodeFormats)) {
            // 默认只识别二维码
            decodeOptions.decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeOptions.decodeFormats);

        hints.put(DecodeHintType.TRY_HARDER, Boolean.FALSE);

        String characterSet = decodeOptions.characterSet;
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        return hints;
    }

    /**
     * Decodes in two passes: first only the bounds, to pick a sample size, then the real
     * downsampled pixels. Any IOException is logged and yields null, which
     * convertFileToBinaryBitmap turns into an exception.
     */
    public final Bitmap convertFileToBitmap(File file, int maxWidth, int maxHeight) {
        try (InputStream inputStream = new FileInputStream(file)) {
            //BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this call fills outWidth and outHeight but allocates no
            // pixels; it also consumes the stream, which is why a second stream is opened below.
            BitmapFactory.decodeStream(inputStream, null, o);

            //Find the correct scale value.
            o.inSampleSize = calculateInSampleSize(o, maxWidth, maxHeight);
            o.inJustDecodeBounds = false;

            // get the inputStream again
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, o);
            } catch (IOException e) {
                e.printStackTrace();
                LogService.getInstance().errorWithMessageAndThrowable("QRCodeImageReader convertFileToBitmap create:", e);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogService.getInstance().errorWithMessageAndThrowable("QRCodeImageReader convertFileToBitmap decode:", e);
            return null;
        }
    }

    /**
     * Uses the larger rounded-up ratio so that both sides end up at or under the limits. For
     * example, a 4000x3000 image with a 1080x2340 limit gives ceil(3.70)=4 and ceil(1.28)=2, so 4.
     * An image that already fits both limits keeps 1, meaning no downsampling.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);
            final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);

            // Choose the larger ratio as inSampleSize value, so that both
            // dimensions are scaled down towards the requested size.
            inSampleSize = Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    /**
     * Copies all pixels in row-major ARGB order; the stride equals the width, so pixel (x, y) is
     * at y * width + x.
     */
    public final int[] getBitmapPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * A null bitmap becomes an exception here, so decodeImage reports it through its generic
     * failure branch. HybridBinarizer turns the luminance values into black and white before
     * decoding.
     */
    public final BinaryBitmap convertFileToBinaryBitmap(File file, int maxWidth, int maxHeight) throws Exception {
        Bitmap bitmap = convertFileToBitmap(file, maxWidth, maxHeight);
        if (bitmap == null) {
            throw new Exception("convertFileToBitmap failed");
        }

        int[] pixels = getBitmapPixels(bitmap);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),
                bitmap.getHeight(), pixels);

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        LogService.getInstance().infoWithTag(LOG_TAG, "convertBinaryBitmap success" + bitmap.getByteCount());
        return binaryBitmap;
    }

    public void decodeImage(WeakReference<Activity> weakReference, Uri uri,
                            OnDecodeSuccessListener onDecodeSuccessListener,
                            OnDecodeFailListener onDecodeFailListener) {
        // The activity and its resources are read below, so the call is rejected off the main
        // thread rather than running there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // must call this method from UI thread
            throw new IllegalStateException("This method must be called from the main thread, thank you");
        }

        // A dead activity ends the call quietly: neither listener is called.
        if (!isActivityAlive(weakReference)) {
            LogService.getInstance().infoWithTag(LOG_TAG, "Sorry, you activity is destroy");
            return;
        }

        // The screen size in pixels caps the decoded image, which bounds memory for large photos.
        DisplayMetrics displayMetrics = weakReference.get().getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;

        // synchronized (this) makes concurrent decodes on the same reader instance wait for each
        // other inside the background executor.
        ScheduleHelper.getInstance().execute(() -> {
            synchronized (this) {
                try {
                    LogService.getInstance().infoWithTag(LOG_TAG, "decodeImage start");
                    BinaryBitmap binaryBitmap = convertFileToBinaryBitmap(UriUtils.uri2File(uri), screenWidth, screenHeight);

                    // A fresh decoder and reader are built for each decode; the DecodeOptions
                    // taken from the decoder feed buildDecodeHints.
                    Decoder decoder = new DefaultDecoderFactory().a(new HashMap<>());
                    MultiFormatReader multiFormatReader = new MultiFormatReader();
                    DecodeOptions decodeOptions = decoder.a();
                    Map<DecodeHintType, Object> hints = buildDecodeHints(decodeOptions);
                    multiFormatReader.f(hints);
                    multiFormatReader.e(decodeOptions);
                    Result rawResult = multiFormatReader.d(binaryBitmap);
                    notifyDecodeSuccess(weakReference, onDecodeSuccessListener, rawResult);
                    LogService.getInstance().infoWithTag(LOG_TAG, "decodeImage end");

                } catch (NotFoundException notFoundException) {
                    notFoundException.printStackTrace();
                    LogService.getInstance().warnWithTag(LOG_TAG, "decodeImage failed: no found");
                    notifyDecodeFailure(weakReference, onDecodeFailListener, "未找到二维码");


                } catch (Exception e) {
                    e.printStackTrace();
                    LogService.getInstance().errorWithMessageAndThrowable(LOG_TAG + "decodeImage error:", e);
                    notifyDecodeFailure(weakReference, onDecodeFailListener, "文件加载错误");
                }

            }


        });
    }

    /**
     * Posts to the UI thread and drops the message silently if the activity is gone or no failure
     * listener was passed.
     */
    public final void notifyDecodeFailure(WeakReference<Activity> weakReference, OnDecodeFailListener onDecodeFailListener, String msg) {
        UIThreadUtil.post(() -> {
            if (isActivityAlive(weakReference) && onDecodeFailListener != null) {
                onDecodeFailListener.onFailure(msg);
            }
        });

    }

    /**
     * The raw result is wrapped in a BarcodeResult and delivered only while the activity is alive;
     * otherwise the success is only logged.
     */
    public final void notifyDecodeSuccess(WeakReference<Activity> weakReference, OnDecodeSuccessListener onDecodeSuccessListener,
                                     Result rawResult) {
        UIThreadUtil.post(() -> {
            if (isActivityAlive(weakReference)) {
                LogService.getInstance().infoWithTag(LOG_TAG, "decodeImage success");
                onDecodeSuccessListener.onSuccess(new BarcodeResult(rawResult, null, 0L));
            } else {
                LogService.getInstance().infoWithTag(LOG_TAG, "decodeImage success activity is destroy");
            }

        });
    }

    /**
     * True only when the referent still exists and is neither finishing nor destroyed.
     */
    public final boolean isActivityAlive(WeakReference<Activity> weakReference) {
        return weakReference.get() != null && !weakReference.get().isFinishing() &&
                !weakReference.get().isDestroyed();
    }

    /**
     * Called on the UI thread with the decoded code.
     */
    public interface OnDecodeSuccessListener {
        public void onSuccess(BarcodeResult result);
    }


    /**
     * Called on the UI thread with a message describing why decoding failed.
     */
    public interface OnDecodeFailListener {
        void onFailure(String msg);
    }
}
