package com.didichuxing.security.ocr;

import android.graphics.Bitmap;

import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Detect strategy of an OCR card: the card picture (shot or picked) is kept as a bitmap and as a
 * JPEG file for the upload, with the card's video when it has one; an eID card's data comes from
 * the eID reader instead.
 */
public class OcrDetectStrategy extends DetectStrategy {

    public final OcrBusinessStrategy businessStrategy;
    /** The card picture to upload; null until one is shot or picked. */
    public Bitmap bitmap;
    public File cardFile;
    /** The card's video, for a card with a videoLength. */
    public File videoFile;
    /** Data the eID reader returned for an eID card. */
    public String eidData;

    public OcrDetectStrategy(OcrBusinessStrategy businessStrategy) {
        this.businessStrategy = businessStrategy;
    }

    @Override
    public int getCardType(GuideResponseResult.Card card) {
        return card.algoType;
    }

    @Override
    public void onFrame(DetectResultBean bean, byte[] frame, int width, int height) {
        // The card is recognised on the server: frames are not checked on the device.
    }

    @Override
    public void onDetectStart() {
        bitmap = null;
        cardFile = null;
        videoFile = null;
    }

    @Override
    public void onVideoReady(List<File> videos) {
        videoFile = videos.get(0);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cardFile = null;
    }

    @Override
    public Bitmap getPreviewImage() {
        return bitmap;
    }

    @Override
    public Bitmap getResultImage() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap != null ? bitmap : businessStrategy.getPickedBitmap();
    }

    /** The card picture as a JPEG file (written on first use); null without a picture. */
    public File getCardFile() {
        Bitmap picture = getBitmap();
        if (picture == null || picture.isRecycled()) {
            return null;
        }
        if (cardFile != null && cardFile.isFile()) {
            return cardFile;
        }
        File dir = new File(OneSdkManager.getContext().getCacheDir(), "onesdk_ocr");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, businessStrategy.uuid + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, getCaptureQuality(), out);
        } catch (IOException e) {
            file.delete();
            return null;
        }
        cardFile = file;
        return cardFile;
    }

    /** The eID reader read the card: its data is uploaded as the card's result. */
    public void onEidSuccess(String data) {
        eidData = data;
        if (detectController != null) {
            businessStrategy.startUpload(detectController.getCurrentCardIndex());
        }
    }
}
