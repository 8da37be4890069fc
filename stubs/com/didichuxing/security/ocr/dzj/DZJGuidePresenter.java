// Stand-in for the DZJ OCR engine's guide page: the plain guide page.
package com.didichuxing.security.ocr.dzj;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;

public class DZJGuidePresenter extends GuidePresenterImpl {

    public DZJGuidePresenter(FragmentActivity activity, PageParams params) {
        super(activity, params);
    }
}
