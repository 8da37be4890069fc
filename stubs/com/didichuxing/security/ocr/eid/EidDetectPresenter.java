// Stand-in for the eID (NFC identity card) reader's detect page. The reader engine is not in this
// build: once the page is shown the read fails (EID_INIT_FAIL), which lets the flow fall back to
// the card's backup cards.
package com.didichuxing.security.ocr.eid;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.IUploader;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.detect.IDetectView;
import com.didi.safety.onesdk.manager.OneSdkManager;

public class EidDetectPresenter extends DetectPresenterImpl {

    public int failRetryTimes;
    public EidCallback eidCallback;

    public EidDetectPresenter(FragmentActivity activity, PageParams params, DetectStrategy strategy) {
        super(activity, params, strategy, (IUploader) OneSdkManager.getBusinessStrategy());
    }

    public void setFailRetryTimes(int failRetryTimes) {
        this.failRetryTimes = failRetryTimes;
    }

    public void setEidCallback(EidCallback eidCallback) {
        this.eidCallback = eidCallback;
    }

    @Override
    public void attachView(IDetectView detectView) {
        this.detectView = detectView;
        if (eidCallback != null) {
            eidCallback.onError(OneSdkError.EID_INIT_FAIL);
        }
    }
}
