// Stand-in for the capture SDK's page-presenter contract (business.base.IPresenter): the page
// lifecycle that the guide and detect activities hand on.
package com.didi.safety.onesdk.business.base;

public interface IPresenter {

    void onResume();

    void onPause();

    void onDestroy();

    void onBackPressed();

    String getPageId();
}
