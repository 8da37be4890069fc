// Stand-in for the eID reader's detect view: the plain detect view.
package com.didichuxing.security.ocr.eid;

import com.didi.safety.onesdk.business.detect.BaseDetectView;

public class EidDetectView extends BaseDetectView {
}
