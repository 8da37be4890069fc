// Stand-in for the face-liveness vendor's capture on the detect page (FPP plan). The vendor engine
// and its licence are not in this build: the first frame reports the authorisation as failed.
package com.didi.security.diface.fpp;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.security.diface.bioassay.DiFaceDetectView;
import com.didi.security.diface.bioassay.DiFaceGuideResponseResult;
import com.didi.security.diface.bioassay.PicWithScore;

import java.util.List;

public class FppDetectHelper implements DefaultLifecycleObserver {

    public interface IBioassayListener {
        void onDetectFail(String msg);

        void onDetectSuccess(String securityMsg, List<PicWithScore> bestImages, List<PicWithScore> envImages,
                             List<PicWithScore> actionImages);

        void onAuthorizeFail();
    }

    private final IBioassayListener listener;
    private boolean reported;

    public FppDetectHelper(BusinessStrategy<?, ?> strategy, DiFaceDetectView view, DiFaceGuideResponseResult guide,
                           IBioassayListener listener) {
        this.listener = listener;
    }

    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!reported) {
            reported = true;
            listener.onAuthorizeFail();
        }
    }

    public void restart() {
        reported = false;
    }
}
