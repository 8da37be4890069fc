// Stand-in for the car-face SDK's guide view: the plain guide with the plate and scene as hint.
package com.didichuxing.security.carface.view;

import com.didi.safety.onesdk.business.guide.HorizontalGuideViewImpl;

public class CarfaceVerticalGuideView extends HorizontalGuideViewImpl {

    @Override
    public void setCardImageDesc(String text) {
        setTitle(text);
    }

    @Override
    public void showHint(String hintTitle, String hintText) {
        setCertificateType(hintTitle);
        setDetailText(hintText);
    }
}
