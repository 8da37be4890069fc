package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.didi.safety.onesdk.business.base.IView;

/**
 * View contract of the detect (capture) page. The presenter fills it from the card, reads the
 * preview and frame geometry from it, and switches it between capture, preview and upload.
 * BaseDetectView gives every method a default.
 */
public interface IDetectView extends IView {

    void setTitle(String title);

    void setCardTitle(String text);

    void setCardDesc(String text);

    void setHintTitle(String text);

    void setHintText(String text);

    void showHint(String text);

    void setPreviewUrl(String url);

    void setFrameUrl(String url);

    void setGuideFrameUrl(String url);

    void setOutlineUrl(String url);

    void setFlashlightState(boolean on);

    void setFlashlightSwitch(boolean visible);

    void setVoiceState(boolean on);

    void setVoiceSwitch(boolean visible);

    /** Shows the shutter button when the card is shot by hand (no detection algorithm). */
    void setManualCapture(boolean manual);

    void setActionText(String text);

    void setActionVisible(boolean visible);

    void setActionEnabled(boolean enabled);

    void setFocusViewVisible(boolean visible);

    void setFaceOverlayVisible(boolean visible);

    void setLoadingVisible(boolean visible);

    /** true: the captured picture is shown for upload or retake; false: the camera preview. */
    void setPreviewMode(boolean preview);

    void setPreviewImage(Bitmap bitmap);

    void setResultImage(Bitmap bitmap);

    void showImage(Uri uri);

    void playAnimation(long duration, Animator.AnimatorListener listener);

    void startCountdown(long millis);

    void onStopDetect();

    /** The camera preview (a SurfaceView or TextureView). */
    View getPreviewView();

    /** The card frame drawn over the preview. */
    View getFrameView();

    /** Container for fragments the strategy shows; 0 when the view has none. */
    int getFragmentContainerId();

    boolean isViewReady();

    boolean isUploadPage();

    void getPreviewLocation(int[] location);

    void getFrameLocation(int[] location);

    int getPreviewWidth();

    int getPreviewHeight();

    int getFrameWidth();

    int getFrameHeight();

    /** Car face: the capture is degraded to a plain photo of the given side. */
    void showDegradeCapture();

    void setDegradeAngle(String angle);

    void setPlateInfo(String plateNo, String sceneType);
}
