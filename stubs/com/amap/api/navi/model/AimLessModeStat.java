// Stand-in for the navigation SDK's data (the engine produces none here): AimLessModeStat.
package com.amap.api.navi.model;

public class AimLessModeStat {
}

