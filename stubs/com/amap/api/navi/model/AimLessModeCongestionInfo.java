// Stand-in for the navigation SDK's data (the engine produces none here): AimLessModeCongestionInfo.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}

