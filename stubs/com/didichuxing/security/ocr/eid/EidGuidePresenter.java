// Stand-in for the eID reader's guide page: the plain guide page; reading starts on the detect page.
package com.didichuxing.security.ocr.eid;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;

public class EidGuidePresenter extends GuidePresenterImpl {

    public int failRetryTimes;
    public EidCallback eidCallback;

    public EidGuidePresenter(FragmentActivity activity, PageParams params) {
        super(activity, params);
    }

    public void setFailRetryTimes(int failRetryTimes) {
        this.failRetryTimes = failRetryTimes;
    }

    public void setEidCallback(EidCallback eidCallback) {
        this.eidCallback = eidCallback;
    }
}
