package com.didi.safety.onesdk.business.detect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.base.IPresenter;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.callback.CaptureCallback;

/**
 * Presenter of the detect page (DetectActivity). The page hands on its lifecycle, the detect view
 * its clicks; getDetectController() is what the business and detect strategies drive.
 */
public abstract class BaseDetectPresenter implements IPresenter {

    /** Cleared while a recording runs, so the shutter cannot start a second capture. */
    public boolean detectButtonEnabled = true;

    public abstract void attachView(IDetectView detectView);

    public abstract DetectController getDetectController();

    /** The page is stopped (Activity.onStop). */
    public abstract void onStopRequested();

    public abstract void onCameraReady();

    public abstract void onResumeView();

    public abstract void hideFaceOverlay();

    public abstract void hideLoading();

    public abstract void onPreviewStop();

    public abstract void onDetectPaused();

    public abstract void onTimeoutRetry();

    public abstract void toggleFlashlight();

    public abstract void toggleVoice();

    /** Tap on the preview. */
    public abstract void triggerFocus();

    /** Retake (or reselect) from the preview of the captured picture. */
    public abstract void onRetakeClick();

    /** Upload the captured picture. */
    public abstract void startUpload();

    /** Shows the picture to upload (true) or the camera again (false). */
    public abstract void setPreviewMode(boolean isPreview);

    /** A picture to upload is ready (taken or picked). */
    public abstract void onBitmapReady(Bitmap bitmap);

    /** Reports the upload click; a strategy's presenter adds its own event. */
    public void reportUpload() {
    }

    /** Whether detection may run now; a strategy pauses it while it shows its own tip. */
    public boolean isDetectActive() {
        return true;
    }

    public void setDetectButtonEnable(boolean enable) {
        detectButtonEnabled = enable;
    }

    /**
     * The shutter: takes a photo, cuts it to the card frame and shows it for upload or retake.
     */
    public void onCaptureClick() {
        if (!detectButtonEnabled) {
            return;
        }
        final DetectController controller = getDetectController();
        controller.setPhotoCallback(new IPhotoCallback() {
            @Override
            public void onPhoto(CaptureCallback.CaptureResult result) {
                if (result == null || result.data == null) {
                    return;
                }
                Bitmap photo = BitmapFactory.decodeByteArray(result.data, 0, result.data.length);
                if (photo == null) {
                    return;
                }
                onBitmapReady(controller.cropBitmap(photo));
                setPreviewMode(true);
            }
        });
    }
}
