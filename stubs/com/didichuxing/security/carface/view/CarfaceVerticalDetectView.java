// Stand-in for the car-face SDK's detect view: the plain detect view, plus the captured picture
// shown over the preview and the voice prompts of its tips.
package com.didichuxing.security.carface.view;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.business.detect.BaseDetectView;

public class CarfaceVerticalDetectView extends BaseDetectView {

    public ICarfaceAudioPlayer audioPlayer;
    public String faqUrl;
    public PhotoFrameConfig photoFrameConfig;
    public String capturedImagePath;
    public boolean albumMode;

    public void setAudioPlayer(ICarfaceAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public void setPhotoFrameConfig(PhotoFrameConfig photoFrameConfig) {
        this.photoFrameConfig = photoFrameConfig;
    }

    public void setAlbumMode(boolean albumMode) {
        this.albumMode = albumMode;
    }

    public void setCapturedImagePath(String path) {
        capturedImagePath = path;
        if (resultImageView != null && !TextUtils.isEmpty(path)) {
            resultImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void setCapturedImageVisible(boolean visible) {
        setVisible(previewGroup, visible);
    }

    @Override
    public void showHint(String text) {
        super.showHint(text);
        if (audioPlayer != null && !TextUtils.isEmpty(text)) {
            audioPlayer.play(text);
        }
    }
}
