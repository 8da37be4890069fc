/*
 * Presenter contract that adds attaching the guide view.
 */
package com.didi.safety.onesdk.business.guide;

import com.didi.safety.onesdk.business.base.IPresenter;

public interface IGuidePresenter extends IPresenter {
    void attachView(IGuideView view);
}
