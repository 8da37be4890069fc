// Stand-in for the navigation SDK's travel modes: AmapNaviType.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE, MOTORCYCLE
}

