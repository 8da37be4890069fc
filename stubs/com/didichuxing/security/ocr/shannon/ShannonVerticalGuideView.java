// Stand-in for the OCR SDK's upright-card guide view: the plain horizontal guide.
package com.didichuxing.security.ocr.shannon;

import com.didi.safety.onesdk.business.guide.HorizontalGuideViewImpl;

public class ShannonVerticalGuideView extends HorizontalGuideViewImpl {
}
