package com.didichuxing.security.carface;

import android.graphics.Bitmap;

import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.carface.CarFaceResultBean;
import com.didichuxing.security.carface.config.CarfaceConfig;
import com.didichuxing.security.carface.model.CarfaceGuideResponseResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Detect strategy of a car face: the car is shot upright with the back camera inside the card
 * frame, with a recording; the picture is the engine's best frame, the shutter's photo (degrade
 * capture) or an album picture. CaptureData holds what the upload sends.
 */
public class CarfaceDetectStrategy extends DetectStrategy {

    /** A frame the engine suspects to be a photo of a screen. */
    public static class ScreenFrame {
        public byte[] imageBytes;

        public byte[] getImageBytes() {
            return imageBytes;
        }
    }

    public static class CaptureData {
        public boolean isAlbumPic;
        public boolean isDegradeCapture;
        public Bitmap bestImg;
        public Bitmap timeOutImg;
        public CarFaceResultBean bestFrameDetectResultBean;
        /** the plate's box in the best frame */
        public int xMs, yMs, xMx, yMx;
        public ScreenFrame[] screenFrames;
        public List<File> videoList;
    }

    public final CarfaceBusinessStrategy businessStrategy;
    public final CarfaceConfig config;
    public final CarfaceGuideResponseResult guideResult;
    public CaptureData captureData = new CaptureData();
    public Bitmap albumBitmap;
    public String capturedImagePath;
    public int frameCount;

    public CarfaceDetectStrategy(CarfaceBusinessStrategy businessStrategy, CarfaceConfig config,
                                 CarfaceGuideResponseResult guideResult) {
        this.businessStrategy = businessStrategy;
        this.config = config;
        this.guideResult = guideResult;
    }

    @Override
    public boolean isRecordEnabled() {
        return true;
    }

    @Override
    public int getFrameStyle() {
        return 1;
    }

    @Override
    public long getDetectTimeout() {
        return config.timeoutMs;
    }

    @Override
    public void onDetectStart() {
        frameCount = 0;
        Bitmap album = albumBitmap;
        captureData = new CaptureData();
        if (album != null) {
            captureData.isAlbumPic = true;
            captureData.bestImg = album;
        }
    }

    @Override
    public void onFrame(DetectResultBean bean, byte[] frame, int width, int height) {
        // The car and plate are found by the engine; its verdicts come with the frames.
        frameCount++;
    }

    /** The card's recordings, taken before the shutter's photo: the main one, then the fingerprint one. */
    @Override
    public void onVideoReady(List<File> videos) {
        captureData.videoList = videos;
    }

    /** The shutter's photo (degrade capture) or the picked picture. */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (albumBitmap != null && bitmap == albumBitmap) {
            captureData.isAlbumPic = true;
        } else {
            captureData.isDegradeCapture = true;
        }
        captureData.bestImg = bitmap;
        capturedImagePath = writeJpeg(bitmap);
    }

    @Override
    public Bitmap getPreviewImage() {
        return captureData.bestImg;
    }

    @Override
    public Bitmap getResultImage() {
        return captureData.bestImg;
    }

    public CaptureData getCaptureData() {
        return captureData;
    }

    /** The captured picture as a JPEG file; null before a capture. */
    public String getCapturedImagePath() {
        return capturedImagePath;
    }

    public void setAlbumBitmap(Bitmap bitmap) {
        albumBitmap = bitmap;
        captureData.isAlbumPic = bitmap != null;
        captureData.bestImg = bitmap;
    }

    public Bitmap getAlbumBitmap() {
        return albumBitmap;
    }

    /** What the detection saw, sent when the suspect frames are missing. */
    public String getDebugInfo() {
        return "frames=" + frameCount + ",album=" + captureData.isAlbumPic + ",degrade=" + captureData.isDegradeCapture;
    }

    public final String writeJpeg(Bitmap bitmap) {
        File dir = new File(OneSdkManager.getContext().getCacheDir(), "onesdk_carface");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, getCaptureQuality(), out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
