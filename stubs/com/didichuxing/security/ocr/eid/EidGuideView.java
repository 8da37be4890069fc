// Stand-in for the eID reader's guide view: the plain horizontal guide.
package com.didichuxing.security.ocr.eid;

import com.didi.safety.onesdk.business.guide.HorizontalGuideViewImpl;

public class EidGuideView extends HorizontalGuideViewImpl {
}
