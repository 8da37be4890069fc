// Stand-in for the navigation SDK's data (the engine produces none here): NaviCongestionInfo.
package com.autonavi.ae.guide.model;

public class NaviCongestionInfo {
}

