// Stand-in for the door-god OCR engine's detect page. The engine is not in this build: the page is
// the plain detect page (shutter, picked album picture), and the engine is never active, so results
// take the plain path.
package com.didichuxing.security.ocr.doorgod;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didichuxing.security.ocr.OcrBusinessStrategy;

public class DoorGodDetectPresenter extends DetectPresenterImpl {

    public final OcrBusinessStrategy ocrStrategy;

    public DoorGodDetectPresenter(OcrBusinessStrategy ocrStrategy, FragmentActivity activity, PageParams params,
                                  DetectStrategy strategy) {
        super(activity, params, strategy, ocrStrategy);
        this.ocrStrategy = ocrStrategy;
    }

    /** Whether the picture comes from the album. */
    public boolean isGuideActiveFlag() {
        return false;
    }

    public boolean isDoorGodActive() {
        return false;
    }

    @Override
    public void onResume() {
        onStartDetect();
    }

    /** Starts (or resumes) detection on the page. */
    public void onStartDetect() {
        super.onResume();
    }

    /** Shows the picked album picture for upload. */
    public void showPickedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        onBitmapReady(bitmap);
        setPreviewMode(true);
    }

    public void processPickedImage() {
        showPickedBitmap(ocrStrategy.getPickedBitmap());
    }

    public void release() {
    }
}
