/*
 * View contract for the guide screen: loading state, user name, appeal prompt with highlighted
 * keys, and errors.
 */
package com.didichuxing.diface.biz.guide;

import com.didichuxing.diface.core.MVP.IView;

public interface IGuideView extends IView {

    void showLoading();

    void showUserName(String userName);

    void showAppeal(String message, String offlineLink, String[] highlightKeys);

    void showError(int code, String errorMsg);
}
