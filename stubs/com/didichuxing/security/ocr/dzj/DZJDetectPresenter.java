// Stand-in for the DZJ OCR engine's detect page. The engine is not in this build: the page is the
// plain detect page (shutter, picked album picture).
package com.didichuxing.security.ocr.dzj;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didichuxing.security.ocr.OcrBusinessStrategy;

public class DZJDetectPresenter extends DetectPresenterImpl {

    public DZJDetectPresenter(FragmentActivity activity, PageParams params, DetectStrategy strategy,
                              OcrBusinessStrategy ocrStrategy) {
        super(activity, params, strategy, ocrStrategy);
    }

    /** Whether the picture comes from the album. */
    public boolean isGuideActiveFlag() {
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

    public void release() {
    }
}
