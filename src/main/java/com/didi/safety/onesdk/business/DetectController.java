/*
 * Abstracts the detect page that a business strategy drives: camera, sound, on-screen tips,
 * dialogs, the loading view, the current card and face-frame checks. BusinessStrategy reaches it
 * through its DetectStrategy and uses it for the processing flag, camera release, error dialogs,
 * the upload loading view, bury points and the current card index.
 */
package com.didi.safety.onesdk.business;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;

import org.json.JSONObject;

/**
 * 检测控制器
 *
 */
public interface DetectController {

    void startCamera();

    void resetCamera();

    void releaseCamera();

    void playSound(String text, MediaPlayer.OnCompletionListener listener);

    void playVoice(String text);

    void setSoundEnabled(boolean enabled);

    void stopRecording();

    boolean isDetecting();

    /**
     * BusinessStrategy clears this flag when an upload starts and sets it again in restartDetect.
     */
    void setProcessing(boolean processing);

    boolean isVoiceEnabled();

    void setTorchEnabled(boolean enabled);

    /**
     * Compared with the guide's card count to decide whether a next card exists.
     */
    int getCurrentCardIndex();

    Bitmap cropBitmap(Bitmap bitmap);

    void setOrientation(int orientation);

    GuideResponseResult.Card getCurrentCard();

    PhotoFrameConfig getPhotoFrameConfig();

    void setPhotoCallback(IPhotoCallback callback);

    void setVideoCallback(IVideoCallback callback);

    void setFocusCallback(IFocusCallback callback);

    void addAnimationListener(Animator.AnimatorListener listener);

    void showTip(String tip);

    void playAudio(String key);

    void setPreviewVisible(boolean visible);

    void setPermissions(String[] permissions);

    void showImage(Uri uri);

    /**
     * startUpload logs upload details and camera info through this.
     */
    BuryPoint getBuryPoint();

    OneSdkCameraInfo getCameraInfo();

    void showFragment(Fragment fragment);

    /**
     * BusinessStrategy sets the uploading message on it and shows the returned loading, but only
     * when showUploadLoading is true.
     */
    DiSafetyLoading getLoadingView();

    void onResult(OneSdkError error, JSONObject data);

    OneSdkDialog getDialog();

    void showToast(String content, int rectsStatus);

    void dismissDialog();

    /**
     * Reached through BusinessStrategy.retryDetect, which every retry button in handleError uses.
     */
    void resetDetect();

    Bitmap decodeFrame(byte[] data, int imageWidth, int imageHeight, int orientation);

    boolean checkFaceBounds(int left, int top, float leftPercent, float topPercent, float widthPercent, float heightPercent);

    float computeFaceRatio(int left, int top, float leftPercent, float topPercent, float widthPercent, float heightPercent);
}
