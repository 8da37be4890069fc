// Stand-in for the capture SDK's page-view contract (business.base.IView): what the guide and
// detect pages ask of any view they show.
package com.didi.safety.onesdk.business.base;

import android.content.res.Configuration;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

public interface IView {

    /** Layout the page shows. */
    int getLayout();

    /** Layout for the landscape page; 0 keeps getLayout(). */
    int getLayout2();

    void setViewColor(GuideResponseResult.ViewColor viewColor);

    void onConfigurationChanged(Configuration configuration);
}
