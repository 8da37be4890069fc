// Stand-in for the OCR SDK's upright-card detect view: the plain detect view.
package com.didichuxing.security.ocr.shannon;

import com.didi.safety.onesdk.business.detect.BaseDetectView;

public class ShannonVerticalDetectView extends BaseDetectView {
}
