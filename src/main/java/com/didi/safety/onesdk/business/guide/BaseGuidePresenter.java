package com.didi.safety.onesdk.business.guide;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.manager.OneSdkManager;

/**
 * Presenter of the guide page (GuideActivity). It hears the guide view's clicks and the page's
 * lifecycle; asController() is what the business strategy drives while the guide page shows.
 * The hooks below do nothing by default, so a strategy overrides only what its cards use.
 */
public abstract class BaseGuidePresenter implements IGuidePresenter, IGuideViewListener {

    /** The page as the business strategy drives it (dialogs, tips, results). */
    public abstract DetectController asController();

    public abstract void onPreview();

    public abstract void startRecording(String recordName);

    public abstract void setLoading(boolean loading);

    public abstract void setVideoPath(String path);

    public abstract void onLightDetect();

    public abstract void stopLocating();

    public abstract void onDetachView();

    public abstract void onCancel();

    // The guide page has no camera, plays no recording, has no processing state and keeps no
    // dialog open.

    public void resetCamera() {
    }

    public void playVoice(String voicePath) {
    }

    public void playAudio(String audioPath) {
    }

    public void setProcessing(boolean processing) {
    }

    public void dismissDialog() {
    }

    /**
     * A picture from the album is decoded and ready.
     *
     * @param degree its EXIF rotation
     */
    public void onPhotoCaptured(Uri uri, Bitmap bitmap, int degree) {
    }

    /** The album picture could not be read: the page stays and the user may pick again. */
    public void onAlbumImageInvalid() {
        Toast.makeText(OneSdkManager.getContext(), R.string.safety_onesdk_album_image_invalid, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void showUploadExample() {
    }

    /** The page goes away for good. */
    public void releaseResources() {
    }
}
