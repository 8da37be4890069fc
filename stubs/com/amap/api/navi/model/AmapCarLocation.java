// Stand-in for the navigation SDK's data (the engine produces none here): AmapCarLocation.
package com.amap.api.navi.model;

public class AmapCarLocation {
}

