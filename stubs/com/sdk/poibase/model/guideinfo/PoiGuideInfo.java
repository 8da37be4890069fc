// Stand-in for the POI SDK (its server is not available): an answer (PoiGuideInfo).
package com.sdk.poibase.model.guideinfo;

import com.sdk.poibase.model.HttpResultBase;

public class PoiGuideInfo extends HttpResultBase {
}
