package com.didi.safety.onesdk.business.detect;

import android.graphics.Bitmap;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * What one kind of card (face, OCR card, car face) does on the detect page: how the camera is set
 * up, what the frames are checked for, and what the captured picture is. The page that shows
 * sets detectController (GuideActivity, DetectActivity); the defaults suit a card shot by hand
 * with the back camera.
 */
public abstract class DetectStrategy {

    public DetectController detectController;

    public DetectController getDetectController() {
        return detectController;
    }

    // ---- camera set-up (DetectPresenterImpl.initCameraConfig) ----

    public boolean useFrontCamera() {
        return false;
    }

    public int getScanType() {
        return 0;
    }

    public int getCaptureType() {
        return 0;
    }

    public boolean isRecordEnabled() {
        return false;
    }

    public DetectModel[] getDetectModels() {
        return null;
    }

    /** {width, height} of the camera preview. */
    public int[] getPreviewSize() {
        return new int[]{1280, 720};
    }

    /** JPEG quality of the captured picture. */
    public int getCaptureQuality() {
        return 90;
    }

    /** ms; 0: no timeout. */
    public long getDetectTimeout() {
        return 0;
    }

    public long getFrameInterval() {
        return 0;
    }

    public int getFrameCount() {
        return 0;
    }

    /** 0: no card frame over the preview; else the frame is laid out from the card's offsets. */
    public int getFrameStyle() {
        return 0;
    }

    public float getBitsPerPixel() {
        return 0.25f;
    }

    public int getFrameRate() {
        return 30;
    }

    public boolean needRealTimeUpload() {
        return false;
    }

    public boolean isCardDetect() {
        return true;
    }

    public boolean isFaceDetect() {
        return false;
    }

    public boolean useDefaultPhotoFrame() {
        return true;
    }

    public boolean useDefaultPreviewFrame() {
        return true;
    }

    /** Card type the detection process is told for this card. */
    public int getCardType(GuideResponseResult.Card card) {
        return 0;
    }

    // ---- detection ----

    /** A camera frame while detection runs. */
    public abstract void onFrame(DetectResultBean bean, byte[] frame, int width, int height);

    public void onDetectStart() {
    }

    public void onDetectStop() {
    }

    public void onPreviewStop() {
    }

    /** The picture to upload is ready (captured or picked). */
    public void onBitmapReady(Bitmap bitmap) {
    }

    /** The card's video is recorded: one file per video config. */
    public void onVideoReady(List<File> videos) {
    }

    /** Picture shown on the preview page. */
    public Bitmap getPreviewImage() {
        return null;
    }

    public Bitmap getResultImage() {
        return null;
    }

    public void onDestroy() {
    }

    /** The card's flow ends with this result. */
    public void onResult(OneSdkError error, JSONObject data) {
        if (detectController != null) {
            detectController.onResult(error, data);
        } else {
            OneSdkManager.exitWithReport(error, data);
        }
    }

    public void finishWithError(OneSdkError error, JSONObject data) {
        onResult(error, data);
    }
}
