// Stand-in for the eID reader's init data: the card list of a flow that asks for an eID card.
package com.didichuxing.security.ocr.eid.model;

import com.didi.safety.onesdk.business.model.GuideParam;

public class EidGuideParamDataJson extends GuideParam.DataJson {
}
